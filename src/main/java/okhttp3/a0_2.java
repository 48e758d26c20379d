package okhttp3;

@kotlin.j0_2(
   bv = {},
   d1 = {"\0\u0010\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0010\u000e\n\u0002\b\u0004\b\u00c6\u0002\u0018\u00002\u00020\u0001R\u0014\u0010\u0005\u001a\u00020\u00028\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0003\u0010\u0004\u00a8\u0006\u0006"},
   d2 = {"Lokhttp3/a0;", "", "", "b", "Ljava/lang/String;", "VERSION", "okhttp"},
   k = 1,
   mv = {1, 6, 0}
)
public final class a0_2 {
   @a7.l_2
   public static final String VERSION = "4.10.0";
   @a7.l_2
   public static final a0_2 INSTANCE = new a0_2();
}

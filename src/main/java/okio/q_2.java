package okio;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE, ElementType.METHOD})
@kotlin.l_2(
   level = kotlin.n_2.HIDDEN,
   message = "This annotation is obsolete and should be removed."
)
@kotlin.j0_2(
   bv = {},
   d1 = {"\0\n\n\u0002\u0018\u0002\n\u0002\u0010\u001b\n\0\b\u0087\u0002\u0018\u00002\u00020\u0001B\0\u00a8\u0006\u0002"},
   d2 = {"Lokio/q;", "", "okio"},
   k = 1,
   mv = {1, 6, 0}
)
@m5.e_2(m5.a_2.SOURCE)
@m5.f_2(allowedTargets = {m5.b_2.CLASS, m5.b_2.FUNCTION, m5.b_2.PROPERTY})
public @interface q_2 {
}

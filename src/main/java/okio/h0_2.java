/*
 * Gathers static helpers that each forward their arguments unchanged to another class and return
 * its result. Only c, d, e and x call j0_2; every other method calls i0_2, so behaviour for File,
 * Socket, Path, stream, cipher, digest or Mac inputs lives there. No state is kept, calls need no
 * order, and declared checked exceptions come straight from the delegates.
 */
package okio;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

@kotlin.j0_2(
   bv = {},
   d1 = {"okio/i0", "okio/j0"},
   d2 = {},
   k = 4,
   mv = {1, 6, 0}
)
public final class h0_2 {
   @a7.l_2
   public static final u0_2 a(@a7.l_2 File file) throws FileNotFoundException {
      return i0_2.b(file);
   }

   @a7.l_2
   public static final t_2 b(@a7.l_2 ClassLoader loader) {
      return i0_2.c(loader);
   }

   @a7.l_2
   @u5.i_2(name = "blackhole")
   public static final u0_2 c() {
      return j0_2.a();
   }

   @a7.l_2
   public static final k_2 d(@a7.l_2 u0_2 sink) {
      return j0_2.b(sink);
   }

   @a7.l_2
   public static final l_2 e(@a7.l_2 w0_2 source) {
      return j0_2.c(source);
   }

   @a7.l_2
   public static final n_2 f(@a7.l_2 u0_2 sink, @a7.l_2 Cipher cipher) {
      return i0_2.d(sink, cipher);
   }

   @a7.l_2
   public static final o_2 g(@a7.l_2 w0_2 source, @a7.l_2 Cipher cipher) {
      return i0_2.e(source, cipher);
   }

   @a7.l_2
   public static final a0_2 h(@a7.l_2 u0_2 sink, @a7.l_2 MessageDigest digest) {
      return i0_2.f(sink, digest);
   }

   @a7.l_2
   public static final a0_2 i(@a7.l_2 u0_2 sink, @a7.l_2 Mac mac) {
      return i0_2.g(sink, mac);
   }

   @a7.l_2
   public static final b0_2 j(@a7.l_2 w0_2 source, @a7.l_2 MessageDigest digest) {
      return i0_2.h(source, digest);
   }

   @a7.l_2
   public static final b0_2 k(@a7.l_2 w0_2 source, @a7.l_2 Mac mac) {
      return i0_2.i(source, mac);
   }

   // The only method returning a primitive: it yields i0_2.j's boolean for the given
   // AssertionError.
   public static final boolean l(@a7.l_2 AssertionError e) {
      return i0_2.j(e);
   }

   // Declares IOException from its delegate i0_2.k, which receives the file system and path as
   // given; nothing is caught or wrapped here.
   @a7.l_2
   public static final t_2 m(@a7.l_2 t_2 fileSystem, @a7.l_2 m0_2 zipPath) throws IOException {
      return i0_2.k(fileSystem, zipPath);
   }

   @a7.l_2
   @u5.j_2
   public static final u0_2 n(@a7.l_2 File file) throws FileNotFoundException {
      return i0_2.l(file);
   }

   @a7.l_2
   @u5.j_2
   public static final u0_2 o(@a7.l_2 File file, boolean append) throws FileNotFoundException {
      return i0_2.m(file, append);
   }

   @a7.l_2
   public static final u0_2 p(@a7.l_2 OutputStream stream) {
      return i0_2.n(stream);
   }

   @a7.l_2
   public static final u0_2 q(@a7.l_2 Socket socket) throws IOException {
      return i0_2.o(socket);
   }

   // IgnoreJRERequirement tells Animal Sniffer to skip its API-level check here, since
   // java.nio.file types are used; w carries the same marker.
   @a7.l_2
   @IgnoreJRERequirement
   public static final u0_2 r(@a7.l_2 Path path, @a7.l_2 OpenOption... options) throws IOException {
      return i0_2.p(path, options);
   }

   // Not final, unlike its neighbours; the int and Object are handed to i0_2.q as given, so their
   // meaning lies entirely there.
   public static u0_2 s(File file, boolean append, int mask, Object marker) throws FileNotFoundException {
      return i0_2.q(file, append, mask, marker);
   }

   @a7.l_2
   public static final w0_2 t(@a7.l_2 File file) throws FileNotFoundException {
      return i0_2.r(file);
   }

   @a7.l_2
   public static final w0_2 u(@a7.l_2 InputStream stream) {
      return i0_2.s(stream);
   }

   @a7.l_2
   public static final w0_2 v(@a7.l_2 Socket socket) throws IOException {
      return i0_2.t(socket);
   }

   @a7.l_2
   @IgnoreJRERequirement
   public static final w0_2 w(@a7.l_2 Path path, @a7.l_2 OpenOption... options) throws IOException {
      return i0_2.u(path, options);
   }

   // Generic over any Closeable T and result R: the closeable and block go to j0_2.d, whose return
   // value is passed straight back typed as R.
   public static final <T extends Closeable, R> R x(T closeable, @a7.l_2 v5.l_2<? super T, ? extends R> block) {
      return j0_2.d(closeable, block);
   }
}

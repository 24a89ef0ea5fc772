/*
 * Contract for writing and reading single values in a directory. DefaultImpls.readAs turns a Java
 * Class into its KClass and calls read.
 */
package app.paint.model;

import java.io.File;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

public interface SaveFileAccess {
   <T> void write(File directory, T value);

   <T> T read(File directory, KClass<T> type);

   <T> T readAs(File directory, Class<T> type);

   public static final class DefaultImpls {
      public static <T> T readAs(SaveFileAccess access, File directory, Class<T> type) {
         return access.read(directory, JvmClassMappingKt.getKotlinClass(type));
      }
   }
}

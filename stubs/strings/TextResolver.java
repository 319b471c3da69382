// Stand-in for strings.TextResolver, which hides the project's own strings and is not in the first commit.
// It decodes nothing: decode hands back its second argument as it is.
package strings;

public class TextResolver {
   public static String decode(byte[] data, String text) {
      return text;
   }
}

/* Stand-in for the glnk camera SDK's RC4Test (not served). */
package glnk.utils;

public class RC4Test {
}

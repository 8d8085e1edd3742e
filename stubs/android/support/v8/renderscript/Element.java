// Replacement for the support library's RenderScript element: only U8_4, four 8-bit channels.
package android.support.v8.renderscript;

public class Element {

    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}

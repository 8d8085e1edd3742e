// Replacement for the support library's blur intrinsic: a separable Gaussian blur over the four
// 8-bit channels, with edge pixels repeated past the border.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {

    private float radius = 5f;
    private Allocation input;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void forEach(Allocation output) {
        float[] kernel = kernel();
        int w = input.width, h = input.height;
        int[] rows = new int[w * h];
        pass(input.pixels, rows, w, h, 1, w, kernel);
        pass(rows, output.pixels, h, w, w, 1, kernel);
    }

    // Weights of the kernel from -r to r, with the intrinsic's sigma of 0.4r + 0.6.
    private float[] kernel() {
        int r = (int) Math.ceil(radius);
        double sigma = 0.4 * radius + 0.6;
        float[] kernel = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            kernel[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + r];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        return kernel;
    }

    // Blurs along one axis: each of the lines holds length pixels, step apart, and lines start
    // lineStep apart.
    private static void pass(int[] src, int[] dst, int length, int lines, int step, int lineStep, float[] kernel) {
        int r = kernel.length / 2;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                float a = 0, red = 0, g = 0, b = 0;
                for (int k = -r; k <= r; k++) {
                    int p = src[base + Math.min(length - 1, Math.max(0, i + k)) * step];
                    float weight = kernel[k + r];
                    a += weight * (p >>> 24);
                    red += weight * ((p >> 16) & 0xff);
                    g += weight * ((p >> 8) & 0xff);
                    b += weight * (p & 0xff);
                }
                dst[base + i * step] = Math.round(a) << 24 | Math.round(red) << 16 | Math.round(g) << 8 | Math.round(b);
            }
        }
    }
}

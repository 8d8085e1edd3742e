/*
 * Holds screen size, display density, castle dimensions, gravity components and frame rate, all
 * set once in the constructor and exposed only through getters. CoinUpgrades reads the screen size
 * and density to lay out its shop.
 */
package com.ps.castledefense;

public class EnvironmentInfo {
    private final double GRAVITYX;
    private final double GRAVITYY;
    /**
     * densityDpi is dots per inch; CoinUpgrades divides it by 160 to turn density-independent
     * sizes into pixels.
     */
    private int screenW, screenH, densityDpi;
    private float castleW, castleH;
    private double FPS;

    public EnvironmentInfo(double GRAVITYX, double GRAVITYY, int screenW, int screenH, int densityDpi, float castleW, float castleH, double fps){
        this.densityDpi = densityDpi;
        this.GRAVITYX = GRAVITYX;
        this.GRAVITYY = GRAVITYY;
        this.screenW = screenW;
        this.screenH = screenH;
        this.castleW = castleW;
        this.castleH = castleH;
        this.FPS = fps;
    }

    public double getGRAVITYX() {
        return this.GRAVITYX;
    }

    public double getGRAVITYY() {
        return this.GRAVITYY;
    }

    public int getDensityDpi() {
        return this.densityDpi;
    }

    public int getScreenW() {
        return this.screenW;
    }

    public int getScreenH() {
        return this.screenH;
    }

    public float getCastleW() {
        return this.castleW;
    }

    public float getCastleH() {
        return this.castleH;
    }

    public double getFPS() {
        return FPS;
    }
}

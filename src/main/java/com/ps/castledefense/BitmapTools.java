/*
 * Bitmap helpers for the game: bitMapMerge overlays one bitmap on another on a canvas grown to fit
 * both, flip mirrors horizontally, colorChanger replaces one exact pixel value, and blurBuilder
 * runs the RenderScript blur intrinsic. blurBuilder reads its RenderScript context and radius from
 * static fields that only the constructor sets, so an instance must be built before it is called;
 * the other methods need no setup.
 */
package com.ps.castledefense;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

public class BitmapTools
{
    
private static RenderScript rs;
private static float BLUR_RADIUS;
private static int screenW, screenH;
    /**
     * Writes static fields through an instance, so each new BitmapTools replaces the context and
     * radius used by every later blurBuilder call.
     */
    public BitmapTools(RenderScript rs,float BLUR_RADIUS, int SCREENW,int SCREENH)
    {
      this.rs = rs;
      this.BLUR_RADIUS = BLUR_RADIUS;
      this.screenW = SCREENW;
      this.screenH = SCREENH;
    }






public static Bitmap bitMapMerge(Bitmap img, Bitmap logo,float top, float left)
{
    int width, height;
    // The logo is drawn at x = top and y = left, and the canvas grows only when the logo's far
    // edge passes img. Example: img 100x50, logo 30x30, top 80, left 10 gives width 110 and height
    // 50.
    width =  img.getWidth() <(logo.getWidth()+top)?logo.getWidth()+(int)top :img.getWidth();
    height =img.getHeight() <(logo.getHeight()+left)?logo.getHeight()+(int)left:img.getHeight();

    Bitmap bmOverlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bmOverlay);
    canvas.drawBitmap(img, 0, 0, null);
    canvas.drawBitmap(logo, top, left, null);
    return bmOverlay;
}

    public static Bitmap flip(Bitmap src)
    {
        Matrix matrix = new Matrix();

        // mirror horizontally
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(src,0,0,src.getWidth(),src.getHeight(),matrix,false);
    }


    public static Bitmap blurBuilder(Bitmap origBitmap)
    {
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(origBitmap,Math.round(origBitmap.getWidth()),Math.round(origBitmap.getHeight()) ,false);
        // createBitmap may hand back an immutable input itself, so the output is a mutable copy.
        Bitmap blurryBitmap = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // The blur reads tmpIn and writes tmpOut, which wraps blurryBitmap; copyTo then moves the
        // result into that bitmap's pixels.
        final ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        final Allocation tmpIn = Allocation.createFromBitmap(rs, scaledBitmap);
        final Allocation tmpOut = Allocation.createFromBitmap(rs, blurryBitmap);
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(blurryBitmap);
        return blurryBitmap;
    }




public static Bitmap colorChanger(Bitmap inputBitmap, int color, int toSwap)
{
    int mWidth = inputBitmap.getWidth ();
    int mHeight = inputBitmap.getHeight ();

    // A same-size createScaledBitmap may hand back the input itself, so a mutable copy is made.
    Bitmap mutableBitmap = inputBitmap.copy(Bitmap.Config.ARGB_8888, true);
    int[] pxArr = new int[mutableBitmap.getHeight () * mutableBitmap.getWidth ()];
    mutableBitmap.getPixels (pxArr,0,mutableBitmap.getWidth (),0,0,mutableBitmap.getWidth (),mutableBitmap.getHeight ());
    // Matches on the full ARGB int, so a pixel differing only in alpha, such as 0xFE00FF00 against
    // a color of 0xFF00FF00, is left unchanged.
    for(int i = 0; i<pxArr.length;i++)
    {
        if(pxArr[i] ==  (color ))
        {
            pxArr[i] = toSwap;
        }
    }
    mutableBitmap.setPixels (pxArr,0,mutableBitmap.getWidth (),0,0,mutableBitmap.getWidth (),mutableBitmap.getHeight ());

    return mutableBitmap;
}

}

/*
 * A coin that wraps CastleDefenseCoinPhysics and copies the engine's center back after each
 * runPhysics call. Touch handlers move the coin by setting the engine's position, and onActionMove
 * also sets its velocity. The setters write both the local copy and the engine so the two stay in
 * step. Size is kept in static fields, so every coin reports the dimensions set by the most
 * recently constructed one.
 */
package com.ps.castledefense;

import android.graphics.Rect;
import android.graphics.RectF;

public class CastleDefenseCoin {
	private int screenW, screenH, densityDpi;
	private double initialXVelocity, initialYVelocity;
	private double centerX, centerY, GRAVITYX, GRAVITYY;
	/**
	 * These are static, so each constructor call overwrites the size seen through getWidth and
	 * getHeight for all coins.
	 */
	private static double objectWidth, objectHeight;
	private CastleDefenseCoinPhysics physicsEngine;
	private int animation=0, frames=0, tickSpeed=5, ticks=-1;
	private boolean clear=false;
	public CastleDefenseCoin(double GRAVITYX, double GRAVITYY, int screenW, int screenH, int densityDpi, double centerX, double centerY) {
		this.screenW=screenW;
		this.screenH=screenH;
		objectHeight=objectWidth=(int)((double)screenW/20);
		this.centerX=centerX;
		this.centerY=centerY;
		this.GRAVITYX=GRAVITYX;
		this.GRAVITYY=GRAVITYY;
		this.densityDpi=densityDpi;
		// Velocity scales with density. At 320 dpi xVelocity is -4 and yVelocity is -8, so the
		// coin starts moving left and up.
		initialXVelocity=-2*(densityDpi/(double)160);	// Varies velocity based on screen density
		initialYVelocity=2*initialXVelocity;
		physicsEngine = new CastleDefenseCoinPhysics(objectWidth, objectHeight, this.centerX, this.centerY, this.GRAVITYX, this.GRAVITYY, this.screenW, this.screenH, initialXVelocity, initialYVelocity, densityDpi);
	}
	/**
	 * This constructor leaves densityDpi, the center and gravity at 0. The coin therefore starts
	 * at (0, 0) with zero initial velocity and no gravity.
	 */
	public CastleDefenseCoin(int screenW, int screenH) {
		this.screenW=screenW;
		this.screenH=screenH;
		objectHeight=objectWidth=(int)((double)screenW/20);
		initialXVelocity=-2*(densityDpi/(double)160);	// Varies velocity based on screen density
		initialYVelocity=2*initialXVelocity;
		physicsEngine = new CastleDefenseCoinPhysics(objectWidth, objectHeight, this.centerX, this.centerY, this.GRAVITYX, this.GRAVITYY, this.screenW, this.screenH, initialXVelocity, initialYVelocity, densityDpi);
	}
	public void runPhysics(){
		physicsEngine.runPhysics();
		centerX=physicsEngine.getCenterX();
		centerY=physicsEngine.getCenterY();
		
	}
    public void onActionDown(double x, double y){
    	// Keeps the whole coin inside the screen horizontally and above the bottom edge. The top
    	// is not clamped, so y can go negative.
    	if(x<objectWidth/2)
			setCenterX(objectWidth/2);
    	else if(x>screenW-objectWidth/2)
    		setCenterX(screenW-objectWidth/2);
    	else
    		setCenterX(x);
    	if(y>screenH-objectHeight/2)
    		setCenterY(screenH-objectHeight/2);
		else
			setCenterY(y);
    }
    public void onActionMove(double x, double y, double oldX, double oldY){
    	// The velocity is set before the move, so the engine carries that velocity from the new
    	// position on the next step.
    	setXVelocity(oldX);
    	setYVelocity(oldY);
    	onActionDown(x, y);
    }
    public void onActionUp(double y){
    	
    }
	public double getCenterX(){
		return centerX;
	}
	public double getCenterY(){
		return centerY;
	}
	/**
	 * runPhysics overwrites centerX from the engine, so the engine must get the same value or the
	 * move would be lost.
	 */
	public void setCenterX(double centerX){
		this.centerX=centerX;
		physicsEngine.setCenterX(this.centerX);
	}
	public void setCenterY(double centerY){
		this.centerY=centerY;
		physicsEngine.setCenterY(this.centerY);
	}
    public double getTopLeftX(){
		return centerX-objectWidth/2;
	}
	public double getTopLeftY(){
		return centerY-objectHeight/2;
	}
	public RectF getHitBox(){
		RectF hitBox = new RectF((float)getTopLeftX(), (float)getTopLeftY(), (float)(getTopLeftX()+objectWidth), (float)(getTopLeftY()+objectHeight));
		return hitBox;
	}
	public Rect getDisplayBox(){
		// These assignments override the field initializers on every call. The strip therefore has
		// 13 frames, numbered 0 to 12, advancing every 6 calls.
		frames=12;
		tickSpeed=6;
		Rect rectangle = new Rect((int)(animation*objectWidth), 0, (int)((animation+1)*objectWidth), (int)objectHeight);
		// ticks starts at -1, so the first call reaches 0 and advances the frame at once. The
		// returned box still shows the frame from before the advance.
		ticks++;
    	if(ticks%tickSpeed==0){
    		ticks=0;
        	if(animation<frames)
        		animation++;
        	else
        		animation=0;
    	}
		return rectangle;
	}
	public Rect getSingleBox(){
		return new Rect(0, 0, (int)objectWidth, (int)objectHeight);
	}
	/**
	 * @param xVelocity the xVelocity to set
	 */
	public void setXVelocity(double xVelocity) {
		physicsEngine.setXVelocity(xVelocity);
	}
	/**
	 * @param yVelocity the yVelocity to set
	 */
	public void setYVelocity(double yVelocity) {
		physicsEngine.setYVelocity(yVelocity);
	}
	/**
	 * @return the objectWidth
	 */
	public static double getWidth() {
		return objectWidth;
	}
	/**
	 * @return the objectHeight
	 */
	public static double getHeight() {
		return objectHeight;
	}
	/**
	 * @return the screenW
	 */
	public double getScreenW() {
		return screenW;
	}
	
	
}

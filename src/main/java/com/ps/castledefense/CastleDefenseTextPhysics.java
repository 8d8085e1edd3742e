/*
 * Moves a text sprite in from the left so it slows to rest at the screen center, then speeds back
 * out to the right. With T = halfDuration * 60 and d the distance to the center, start speed 2d/T
 * and deceleration 2d/T² cover exactly d; e.g. screenW 1000 and half width 100 give d 600 and a
 * speed near 11.1. checkVisibility returns true once the text has passed the right edge.
 */
package com.ps.castledefense;

public class CastleDefenseTextPhysics extends CastleDefensePhysics{
	private boolean offScreen;
	private double halfDuration = 1.8;
	private double distance;
	
	public CastleDefenseTextPhysics(double objectWidth, double objectHeight,
			double centerX, double centerY, double GRAVITYX, double GRAVITYY, int screenW,
			int screenH, double velocity, double initialYVelocity, int densityDpi, float MULTIPLIER) {
		super(objectWidth, objectHeight, centerX, centerY, GRAVITYX, GRAVITYY, screenW,
				screenH, velocity, initialYVelocity, densityDpi);
		
		distance = this.screenW / 2 + objectHalfWidth;
		this.GRAVITYX = -distance / (halfDuration * 60.0 * (halfDuration * 60.0) / 2.0);	
		xVelocity = (-this.GRAVITYX * (halfDuration * 60.0));
	}
	
	@Override
	public void detectCollision(double velocityX, double velocityY){
		// Once the text stops or passes the center, GRAVITYX is made positive so it speeds back up
		// to the right.
		if(!(xVelocity > 0 && centerX < screenW / 2)){
			if(GRAVITYX < 0){
				GRAVITYX = -GRAVITYX;
			}
		}
		if(centerX <= -screenW * 2 || centerX >= screenW * 2){
			xVelocity = 0;
			GRAVITYX = 0;
		}
		
		if(centerX >= screenW + objectHalfWidth)
			offScreen = true;
		else offScreen = false;
	}
	
	public boolean checkVisibility(){
		return offScreen;	
	}
	
	public void reset(){
		
		centerX = -objectHalfWidth;
		GRAVITYX = -distance / (halfDuration * 60.0 * (halfDuration * 60.0) / 2.0);	
		xVelocity = (-GRAVITYX * (halfDuration * 60.0));
	
	}
	
	public double getLeft(){return (getCenterX() - objectHalfWidth);}
	public double getTop(){return (getCenterY() - objectHalfHeight);}
}

package com.ps.castledefense;

import android.media.SoundPool;

public class CastleDefenseCoinPhysics extends CastleDefensePhysics {
	private SoundPool sp;
	private int bounces=0;
	private int coinBounce=CastleDefenseSounds.getSoundID("coinBounce");
	/**
	 * The constructor for an object that runs physics for a coin. 
	 * @param objectWidth Width of object
	 * @param objectHeight Height of object
	 * @param startX Starting X-coordinate of object
	 * @param startY Starting Y-coordinate of object
	 * @param GRAVITYX Horizontal acceleration of gravity
	 * @param GRAVITYY Vertical acceleration of gravity
	 * @param screenW Screen width
	 * @param screenH Screen height
	 * @param initialXVelocity Starting horizontal velocity
	 * @param initialYVelocity Starting vertical velocity
	 * @param densityDpi Screen density. Used to correct for velocity on varying screen densities.
	 */
	public CastleDefenseCoinPhysics(double objectWidth, double objectHeight, double startX, double startY, double GRAVITYX,
			double GRAVITYY, int screenW, int screenH, double initialXVelocity, double initialYVelocity, int densityDpi) {
		super(objectWidth, objectHeight, startX, startY, GRAVITYX, GRAVITYY, screenW, screenH, initialXVelocity,
				initialYVelocity, densityDpi);
		sp=CastleDefenseSounds.getSoundPool();
	}
	/**
	 * Handles physics on the object. 
	 * @param distX Estimated horizontal distance traveled
	 * @param distY Estimated vertical distance traveled
	 */
	@Override
	protected void detectCollision(double distX, double distY){
		// Checks whether the next step plus half a tick of gravity would reach the ground.
		if(centerY+distY+GRAVITYY*.5>screenH-objectHalfHeight){
			bounces++;
			// bounces rises on every near-ground tick. The coin settles only when it is exactly 2
			// and distY is nonzero. Later ticks go to the other branches.
			if(distY!=0&&bounces==2){
				sp.play(coinBounce, 1, 1, 0, 0, 1);
				// centerY is read before it is pinned below, so t comes from the distance left to
				// the ground.
				double t = time(finalVelocity(distY, (double)screenH-this.centerY-objectHalfHeight, GRAVITYY), distY, GRAVITYY);
				centerY=screenH-objectHalfHeight; // Places the coin on the ground
				yVelocity=0;
				xVelocity=0;
				dontRunY=true;
				// Moves sideways by distX*t, unless that would cross a wall. A wall hit goes to
				// the wall handler and leaves the coin stopped.
				if(centerX+distX*t>screenW-objectHalfWidth){
					detectCollisionRight(distX, t);
					xVelocity=0;
					yVelocity=0;
				}else if(centerX+distX*t<objectHalfWidth){
					detectCollisionLeft(distX, t);
					xVelocity=0;
					yVelocity=0;
				}else{
					centerX+=distX*t;
				}
			}else if(!((yVelocity==0&&centerY==screenH-objectHalfHeight))){
				sp.play(coinBounce, 1, 1, 0, 0, 1);
				super.detectCollision(distX, distY);
			}else{
				dontRunY=true;
			}
		}else{
			super.detectCollision(distX, distY);
		}
	}

}

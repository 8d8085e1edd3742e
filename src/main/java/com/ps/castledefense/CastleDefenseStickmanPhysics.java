/*
 * Stickman movement rules on top of CastleDefensePhysics. detectCollision takes a step's
 * velocities, predicts the next center and clamps it against the left edge, the castle wall, the
 * right edge and the floor, which is the owner's ground line. A landing converts the stickman
 * (curing unlocked, past the wall), kills it on a hard enough impact, leaves it resting, or starts
 * it getting up. kill plays a randomly chosen sound and counts the kill.
 */
package com.ps.castledefense;

import android.media.SoundPool;

public class CastleDefenseStickmanPhysics extends CastleDefensePhysics{

	public int screenWBarrier;
	
	public boolean isDead = false, gettingUp = false, convert = false;
	
	public SoundPool sp;
	public int splat;
		
	private Upgrades upgradeData;
	
	public CastleDefenseStickmanPhysics(Upgrades upgradeData, double objectWidth, double objectHeight, double centerX,
										double centerY, double GRAVITYX, double GRAVITYY, int screenW, int screenH,
										double velocity, double initialYVelocity, int densityDpi, int screenWBarrier) {
		
		super(objectWidth, objectHeight, centerX, centerY, GRAVITYX, GRAVITYY, screenW, screenH, velocity, initialYVelocity, densityDpi);
		
		this.screenWBarrier = screenWBarrier;
		this.upgradeData = upgradeData;
		sp = CastleDefenseSounds.getSoundPool();
		// Math.random() * 5 + 1 truncates to a sound index from 1 to 5.
		splat = CastleDefenseSounds.getSoundID((int)(Math.random() * 5 + 1));
		
	}
	@Override
	protected void detectCollision(double velocityX, double velocityY){
		
		//left screen bound
		if(centerX + velocityX + GRAVITYX * 0.5 < objectHalfWidth){
			// Applies only once the left edge is on-screen and not moving right, so entry from off
			// the left edge is not blocked.
			if(centerX - objectHalfWidth >= 0){
				if(velocityX <= 0){
					detectCollisionLeft(velocityX, 1);
				}
			}
		}
		//Castle wall
		if(centerX + velocityX + GRAVITYX * 0.5 > screenWBarrier - objectHalfWidth && velocityY == 0){
			// The wall stop applies only to a stickman standing exactly on the floor, alive and
			// not getting up, and it pins the right edge to screenWBarrier.
			if(centerY == screenH - objectHalfHeight){
				if(!isDead && !gettingUp){
					xVelocity = 0;
					centerX = screenWBarrier - objectHalfWidth;
				}
			}
		}
		
		//right screen bound
		if(centerX + velocityX + GRAVITYX * 0.5 > screenW - objectHalfWidth){
			detectCollisionRight(velocityX, 1);
		}
		
		//Floor
		if(centerY + velocityY + GRAVITYY * 0.5 > screenH - objectHalfHeight){
			if(velocityY != 0){
				// x moves only by velocityX times this time instead of a full step, so the landing
				// x follows the drop left to the floor.
				double time = time(finalVelocity(velocityY, (screenH - centerY) - objectHalfHeight , GRAVITYY), velocityY, GRAVITYY) ;
				centerY = screenH - objectHalfHeight;
				if(centerX + (velocityX * time) > screenW - objectHalfWidth ){
					detectCollisionRight(velocityX, time);
				}else if(centerX + (velocityX * time) < objectHalfWidth){
					detectCollisionLeft(velocityX, time);
				}else centerX += velocityX * time;	
			}	
			//convert condition
			if(upgradeData.isCuringUnlocked() && centerX > screenWBarrier - objectHalfWidth 
					&& !MainUI.converting){
				convert = true;
				dontRunY = true;
				yVelocity = 0;
				xVelocity = 0;	
				gettingUp = true;
			}
			else if(finalVelocity(velocityY, (screenH - centerY) - objectHalfHeight , GRAVITYY) >= densityDpi * 20.0 / 160.0){
				xVelocity = 0;
				yVelocity = 0;
				dontRunY = true;
				dontRunX = true;
				gettingUp = false;
				convert = false;
				this.kill();
			}
			// A dead stickman freezes, and one resting on the floor is pinned at the wall if past
			// it; any other landing stops it and starts getting up.
			if(isDead){
				dontRunY = true;
				dontRunX = true;
				gettingUp = false;
				convert = false;
			}else if(yVelocity == 0 && centerY == screenH - objectHalfHeight && !gettingUp){
				dontRunY = true;
				if(centerX >= screenWBarrier - objectHalfWidth){
					centerX = screenWBarrier - objectHalfWidth;
					xVelocity = 0;
				}	
			}else{
				dontRunY = true;
				yVelocity = 0;
				xVelocity = 0;	
				gettingUp = true;
			}
		}
	}
	public void kill(){
		sp.play(splat, 1, 1, 0, 0, 0.8f);
		isDead = true;
		if(!CastleDefenseView.lose)
			CastleDefenseView.kills++;
	}
	public boolean isDead (){return isDead;}
	public boolean isGettingUp(){return gettingUp;}
	public boolean isConvert(){return convert;}
	public void setGettingUp(boolean bool){gettingUp = bool;}
	public void setConvert(boolean bool){convert = bool;}
	
}

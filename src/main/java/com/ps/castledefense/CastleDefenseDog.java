/*
 * A dog enemy built on the stickman class. It is wider and shorter than a stickman, starts just
 * off the left edge on the ground, and runs on the standard stickman physics engine. getDisplayBox
 * chooses a sprite row from the physics state: row 1 while dying, row 0 while running or knocking
 * at the barrier. It also advances the frame, and at the end of each cycle it either clears a dead
 * dog or ends getting up by restoring forward velocity.
 */
package com.ps.castledefense;

import android.graphics.Rect;
import android.graphics.RectF;

public class CastleDefenseDog extends CastleDefenseStickman {
	public CastleDefenseDog(EnvironmentInfo info, Upgrades upgrades, double speed) {
		super(info, upgrades, speed);
		// For a screen width of 900 the dog is 90 wide and 50 tall.
		objectWidth=(int)((double)info.getScreenW()/10);
		objectHeight=(int)((double)info.getScreenW()/18);
		// A center of minus half the width puts the right edge at x = 0, just off screen.
		centerX=-objectWidth/2;
		centerY=screenHBarrier-objectHeight/2;
		physicsEngine=new CastleDefenseStickmanPhysics(upgrades, objectWidth, objectHeight, centerX, centerY, GRAVITYX, GRAVITYY, screenW,
				screenHBarrier, initialXVelocity, this.initialYVelocity, densityDpi, screenWBarrier);
		hitBox = new RectF((float)getTopLeftX(), (float)getTopLeftY(), (float)(getTopLeftX()+objectWidth), (float)(getTopLeftY()+objectHeight));
		displayBox = new Rect((int)((5+Math.abs(animation-5)*-1)*objectWidth), (int)(type*objectHeight), (int)((6+Math.abs(animation-5)*-1)*objectWidth), (int)((type+1)*objectHeight));
	}
	public Rect getDisplayBox(){
		// Running Animation
		if(physicsEngine.isDead()&&type!=1){
			type=1;
			animation=0;
			knocking=false;
			frames=4;
			tickSpeed=4;
		}else if(physicsEngine.getCenterX()==screenWBarrier-objectWidth/2&&physicsEngine.getYVelocity()==0&&!physicsEngine.isDead()&&!physicsEngine.isGettingUp()){
			type=0;
			knocking=true;
			frames=4;
			tickSpeed=4;
		}else if(!physicsEngine.isDead()&&!physicsEngine.isGettingUp()){
			type=0;
			knocking=false;
			frames=4;
			tickSpeed=4;
		}
		// For animation 0 to 4, the column 4 - |animation - 4| equals animation, so the five
		// frames play left to right.
		displayBox.offsetTo((int)((4+Math.abs(animation-4)*-1)*objectWidth), (int)(type*objectHeight));
		ticks++;
		if(ticks%tickSpeed==0){
			ticks=0;
			if(animation<frames){
				animation++;
			}else{
				animation=0;
				// A dead dog is cleared only after one full dying cycle.
				if(physicsEngine.isDead())
					clear=true;
				if(physicsEngine.isGettingUp()){
					physicsEngine.setGettingUp(false);
					// Restores walking speed scaled by density, for example 1.5 at 240 dpi.
					physicsEngine.setXVelocity((double)densityDpi/160);
				}
			}
		}
		return displayBox;
	}
}

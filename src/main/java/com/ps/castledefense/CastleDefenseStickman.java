/*
 * A stickman enemy that enters from the left on a randomly chosen ground line and stops at a wall
 * whose x depends on that line. Its motion lives in a CastleDefenseStickmanPhysics engine:
 * runPhysics steps the engine and copies the center back. Touch handlers drag the stickman, and a
 * release at or below its ground line moves the line there and rebuilds the engine. getDisplayBox,
 * called once per frame, picks the sprite row from engine state, advances the animation, and
 * finishes dying or getting up.
 */
package com.ps.castledefense;

import android.graphics.Rect;
import android.graphics.RectF;

public class CastleDefenseStickman implements Comparable {
	
	public double GRAVITYX, GRAVITYY;
	public double initialXVelocity, objectWidth, objectHeight, centerX, centerY;
	
	/**
	 * animation is the frame index and wraps after frames; it advances once every tickSpeed
	 * getDisplayBox calls, and ticks starts at -1 so the first call advances at once.
	 */
	public int animation = 0, frames = 0, tickSpeed = 5, ticks = -1;
	
	/**
	 * Sprite row set in getDisplayBox: 0 moving, 1 knocking at the wall, 2 dead, 3 getting up.
	 */
	public int type = 0;
	
	public RectF hitBox;
	public Rect displayBox;
	public Rect debugDisplayBox;
	
	public boolean clear = false, knocking = false;
	
	public int screenHBarrier, screenWBarrier, screenW, screenH, densityDpi;
	
	public double initialYVelocity;
	
	private Upgrades upgradeData;
	
	public CastleDefenseStickmanPhysics physicsEngine;
	
	public CastleDefenseStickman(EnvironmentInfo environment, Upgrades upgradeData, double speed) {
		double point = Math.random();
		screenH = environment.getScreenH();
		screenW = environment.getScreenW();
		// The ground line sits up to 0.1 * screenW above the bottom. Example: screenH 700, screenW
		// 1000 and point 0.5 give 700 - 50 = 650.
		screenHBarrier = (int) (screenH - 0.1 * screenW * point);

		// A higher ground line moves the wall stop left. Continuing the example: 696.43 - (700 -
		// 650) * 1.2 = 636.43, truncated to 636.
		screenWBarrier = (int) (0.6964285714285714 * screenW - (screenH - screenHBarrier) * 1.2 );
		
		objectWidth = (int)(screenW / 20.0);
		objectHeight = (int)(screenW / 10.0);
		centerX = -(objectWidth / 2 );
		centerY =  screenHBarrier - (objectHeight / 2);
		GRAVITYX = environment.getGRAVITYX();
		GRAVITYY = environment.getGRAVITYY();
		densityDpi = environment.getDensityDpi();
		
		// Scales speed by densityDpi/160. For example, speed 2 at 320 dpi gives 4.
		initialXVelocity = densityDpi * speed / 160.0;
		initialYVelocity = 0.0;
		
		this.upgradeData = upgradeData;
		// The engine receives screenHBarrier as its screenH, so its floor is this stickman's
		// ground line.
		physicsEngine = new CastleDefenseStickmanPhysics(upgradeData, objectWidth, objectHeight, centerX, centerY, 
				GRAVITYX, GRAVITYY, screenW, screenHBarrier, initialXVelocity, initialYVelocity, densityDpi, screenWBarrier);
		
		debugDisplayBox = new Rect(displayBox);
	}
	
	public CastleDefenseStickman(EnvironmentInfo environment, Upgrades upgradeData, double startCenterX, double startCenterY, double xSpeed, double ySpeed) {
		this(environment, upgradeData, xSpeed);
		centerX = startCenterX;
		centerY = startCenterY;
		
		initialXVelocity = xSpeed * densityDpi / 160.0;
		initialYVelocity = densityDpi * ySpeed / 160.0;
		physicsEngine = new CastleDefenseStickmanPhysics(upgradeData, objectWidth, objectHeight, centerX,
				centerY, GRAVITYX, GRAVITYY, screenW, screenHBarrier, initialXVelocity, initialYVelocity, densityDpi, screenWBarrier);
	}
	
	@Override
	public int compareTo(Object another) {
		// Orders by ground line, so stickmen higher on screen sort first.
		return (int) (this.getScreenHBarrier() - ((CastleDefenseStickman)another).getScreenHBarrier());
		
	}

	public RectF getHitBox(){
		// One RectF is reused and refreshed on every call, so a held reference changes on the next
		// call.
		if(this.hitBox == null){
			this.hitBox = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
		}	
		this.hitBox.set((float)getTopLeftX(), (float)getTopLeftY(), (float)(getTopLeftX() + objectWidth), 
				(float)(getTopLeftY() + objectHeight));	
		return this.hitBox;
		
	}
	public double getCenterX(){return centerX;}
	public double getCenterY(){return centerY;}
	public double getTopLeftX(){return centerX - objectWidth / 2;}
	public double getTopLeftY(){return centerY - objectHeight / 2;}
	public double getWidth(){return this.objectWidth;}
	public double getHeight(){return this.objectHeight;}
	
	public void runPhysics(){
		physicsEngine.runPhysics();
		this.centerX = physicsEngine.getCenterX();
		this.centerY = physicsEngine.getCenterY();
	}
	public void onActionDown(double x, double y){
		// Clamps x so the whole body stays within 0..screenW, and clamps y only at the bottom.
		// Example: width 50 and x 10 give center 25.
		if(x < getWidth() / 2)
			this.setCenterX(getWidth() / 2);
		else if(x > screenW - getWidth() / 2)
			this.setCenterX(screenW - getWidth() / 2);
		else
			this.setCenterX(x);
		if(y > screenH - getHeight() / 2)
			this.setCenterY(screenH - getHeight() / 2);
		else
			this.setCenterY(y);
			
	}
	public void onActionUp(double y){
		// The ground line moves to the current feet, which rebuilds the engine, and only then is
		// getting-up set, so the flag lands on the new engine; a higher release leaves it
		// airborne.
		if(y > this.getScreenHBarrier() - getHeight() / 2){
			this.setScreenHBarrier((int)(this.centerY + getHeight() / 2));
			this.setGettingUp(true);
			
		}
	}
	public void onActionMove(double x, double y, double velocityX, double velocityY){
		this.setXVelocity(velocityX);
		this.setYVelocity(velocityY);
		onActionDown(x, y);
	}
	
	public Rect getDisplayBox() {	
		if(displayBox == null){
			// Column -|animation - 5| + 5 rises 0..5 and then falls back, e.g. animation 7 gives
			// column 3; the row is type.
			displayBox = new Rect( (int)((Math.abs(animation - 5) * -1 + 5) * this.getWidth()), (int)(type * this.getHeight()),
					(int)((Math.abs(animation - 5) * -1 + 6) * this.getWidth()), (int)((type + 1) * this.getHeight()));
		}	
		if(physicsEngine.isDead() && type != 2){	
			type = 2;
			animation = 0;
			knocking = false;
			frames = 5;
			tickSpeed = 5;
			
		}else if(physicsEngine.isGettingUp() && type != 3){
			type = 3;
			animation = 0;
			knocking = false;
			frames = 10;
			tickSpeed = 3;
		
		}else if(physicsEngine.getCenterX() == screenWBarrier - getWidth() / 2 &&
				physicsEngine.getYVelocity() == 0 && !physicsEngine.isDead() && !physicsEngine.isGettingUp()){
			type = 1;
			knocking = true;
			frames = 5;
			tickSpeed = 5;
			
		}else if(!physicsEngine.isDead() && !physicsEngine.isGettingUp()){
			type = 0;
			knocking = false;
			frames = 5;
			tickSpeed = 5;
			
		}
		displayBox.offsetTo((int)((Math.abs(animation - 5) * -1 + 5) * this.getWidth()), (int)(type * this.getHeight()));
		
		// After the last frame, a dead stickman becomes clear, and a getting-up one finishes and
		// resumes at x velocity densityDpi / 160.
		if(++ticks % tickSpeed == 0){
			ticks = 0;
			if(animation < frames){
				animation++;
			}else{
				animation = 0;
				if(physicsEngine.isDead())
					clear = true;
				if(physicsEngine.isGettingUp()){
					physicsEngine.setGettingUp(false);
					physicsEngine.setXVelocity(densityDpi / 160.0);	
				}
			}
		}
		return displayBox;
	}
	
	public Rect getDebugBox() {return debugDisplayBox;}

	public double getScreenHBarrier() {return this.screenHBarrier;}

	public void setScreenHBarrier(int screenHBarrier) {
		this.screenHBarrier = screenHBarrier;
		// Same wall formula as the constructor; the new engine keeps the current velocities but
		// starts with its dead, getting-up and convert flags false.
		screenWBarrier = (int) (screenW * 0.6964285714285714 - (screenH - this.screenHBarrier) * 1.2 );
		
		centerY = this.screenHBarrier - getHeight() / 2;

		physicsEngine = new CastleDefenseStickmanPhysics(upgradeData, objectWidth, objectHeight, centerX, centerY, 
		 		GRAVITYX, GRAVITYY, screenW, this.screenHBarrier, physicsEngine.getXVelocity(), physicsEngine.getYVelocity(), densityDpi, screenWBarrier);
		
	}
	public boolean isKnocking() {return knocking;}
	public boolean isDead (){return physicsEngine.isDead();}
	public void kill(){
		getDisplayBox();
		physicsEngine.kill();
	}
	public boolean isClear() {return clear;}
	public void setClear(boolean clear) {this.clear = clear;}
	public void setGettingUp(boolean bool){physicsEngine.setGettingUp(bool);}
	public void setConvert(boolean bool){physicsEngine.setConvert(bool);}
	public boolean isConvert(){return physicsEngine.isConvert();}
	public double getScreenW() {return screenW;}
	public void setYVelocity(double velocityY) {physicsEngine.setYVelocity(velocityY);}
	public void setCenterX(double centerX) {this.centerX = centerX;physicsEngine.setCenterX(centerX);}
	public void setCenterY(double centerY) {this.centerY = centerY;physicsEngine.setCenterY(centerY);}
	public void setXVelocity(double velocity) {physicsEngine.setXVelocity(velocity);}
}

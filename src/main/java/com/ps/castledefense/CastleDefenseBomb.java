/*
 * A bomb that falls under CastleDefenseBombPhysics and, on landing, swaps its small sprite box for
 * a larger explosion box centered on the same point. On the single physics step where the engine
 * switches to exploding, it kills every living dog and stickman in the shared lists whose hit box
 * meets the explosion box. The selected dog and stickman in CastleDefenseView are spared.
 * getDisplayBox picks the sprite region and also drives the explosion animation, setting clear
 * when it finishes.
 */
package com.ps.castledefense;

import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

public class CastleDefenseBomb extends CastleDefenseStickman {
	private CastleDefenseBombPhysics bombPhysicsEngine;
	public ArrayList<CastleDefenseStickman> stickmen;
	public ArrayList<CastleDefenseDog> dogs;
	public double explosionWidth, explosionHeight;
	public CastleDefenseBomb(Upgrades upgrades, EnvironmentInfo info, ArrayList<CastleDefenseDog> dogs, ArrayList<CastleDefenseStickman> stickmen, double centerX, double centerY) {
		super(info, upgrades, 0);
		// Sizes scale with screen width. For a width of 800 the bomb is 40 by 40 and the explosion
		// is 160 by 160.
		objectWidth=(int)((double)info.getScreenW()/20);
		objectHeight=(int)((double)info.getScreenW()/20);
		explosionWidth=(int)((double)info.getScreenW()/5);
		explosionHeight=(int)((double)info.getScreenW()/5);
		initialXVelocity=0;
		initialYVelocity=0;
		this.centerX=centerX;
		this.centerY=centerY;
		screenHBarrier=info.getScreenH();
		screenWBarrier=info.getScreenW();
		this.dogs=dogs;
		this.stickmen=stickmen;
		// explosionHeight goes to the physics engine so that the bomb comes to rest where the
		// explosion's bottom edge meets screenH.
		bombPhysicsEngine=new CastleDefenseBombPhysics(upgrades, objectWidth, objectHeight, explosionHeight, this.centerX, this.centerY, GRAVITYX, GRAVITYY, screenW, screenHBarrier, initialXVelocity, initialYVelocity, densityDpi, screenWBarrier);
		physicsEngine=bombPhysicsEngine;

		frames=7;
		ticks=0;
		animation=0;
		tickSpeed=3;
	}
	public void runPhysics(){
		// The state is sampled before and after the step, so the kill sweep runs only on the
		// transition, not on every exploding frame.
		boolean initExploding=bombPhysicsEngine.isExploding();
		bombPhysicsEngine.runPhysics();
		centerX=bombPhysicsEngine.getCenterX();
		centerY=bombPhysicsEngine.getCenterY();
		if(initExploding!=bombPhysicsEngine.isExploding()){
			// isExploding is already true here, so getHitBox returns the full explosion-sized box
			// for the overlap test.
			for(CastleDefenseDog dog: dogs)
				if(!dog.isDead()&&CastleDefenseView.selectedDog!=dog&&dog.getHitBox().intersect(getHitBox())){
					dog.kill();
				}
			for(CastleDefenseStickman stickman: stickmen)
				if(!stickman.isDead()&&CastleDefenseView.selectedStickman!=stickman&&stickman.getHitBox().intersect(getHitBox()))
					stickman.kill();
		}
	}
	public Rect getDisplayBox(){
		Rect displayBox;
		if(!bombPhysicsEngine.isExploding())
			displayBox=new Rect(0, 0, (int)objectWidth, (int)objectHeight);
		else
			displayBox=new Rect((int)(animation*explosionWidth), 0, (int)((animation+1)*explosionWidth), (int)explosionHeight);
		// The box is built before the counter advances. With tickSpeed 3, animation rises on every
		// third call, and it passes frames 7 on the 24th exploding call, which marks the bomb for
		// clearing.
		if(bombPhysicsEngine.isExploding()){
			ticks++;
			if(ticks%tickSpeed==0){
				animation++;
				if(animation>frames){
					clear=true;
				}
			}
		}
		return displayBox;
	}
	public RectF getHitBox(){
		RectF hitBox;
		if(!bombPhysicsEngine.isExploding())
			hitBox = new RectF((float)getTopLeftX(), (float)getTopLeftY(), (float)(getTopLeftX()+objectWidth), (float)(getTopLeftY()+objectHeight));
		else
			hitBox = new RectF((float)getTopLeftX(), (float)getTopLeftY(), (float)(getTopLeftX()+explosionWidth), (float)(getTopLeftY()+explosionHeight));
		return hitBox;
	}
	/**
	 * The width used depends on the state. For a center of 400 with a screen width of 800, the
	 * left edge is 380 while falling and 320 while exploding.
	 */
	public double getTopLeftX(){
		if(!bombPhysicsEngine.isExploding())
			return centerX-(objectWidth/2);
		else
			return centerX-(explosionWidth/2);

	}

	public double getTopLeftY(){
		if(!bombPhysicsEngine.isExploding())
			return centerY-(objectHeight/2);
		else
			return centerY-(explosionHeight/2);

	}
	public boolean isExploding(){
		return bombPhysicsEngine.isExploding();
	}
}

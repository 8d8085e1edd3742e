package com.ps.castledefense;

public class CastleDefenseBombPhysics extends CastleDefenseStickmanPhysics {
	private boolean exploding=false;
	private double explosionHeight;
	/**
	 * The sound ID is looked up once, when the object is built.
	 */
	private int explosion=CastleDefenseSounds.getSoundID("explosion");
	/**
	 * The constructor for an object that runs physics for a bomb. 
	 * @param objectWidth Width of object
	 * @param objectHeight Height of object
	 * @param explosionHeight Height of explosion
	 * @param centerX Starting X-coordinate of object
	 * @param centerY Starting Y-coordinate of object
	 * @param GRAVITYX Horizontal acceleration of gravity
	 * @param GRAVITYY Vertical acceleration of gravity
	 * @param screenW Screen width
	 * @param screenHBarrier Screen height
	 * @param initialXVelocity Starting horizontal velocity
	 * @param initialYVelocity Starting vertical velocity
	 * @param densityDpi Screen density. Used to correct for velocity on varying screen densities.
	 */
	public CastleDefenseBombPhysics(Upgrades upgrades, double objectWidth,
			double objectHeight, double explosionHeight, double centerX, double centerY, double GRAVITYX, double GRAVITYY, int screenW, int screenHBarrier,
			double initialXVelocity, double initialYVelocity, int densityDpi,
			int screenWBarrier) {
		super(upgrades, objectWidth, objectHeight, centerX, centerY, GRAVITYX, GRAVITYY, screenW,
				screenHBarrier, initialXVelocity, initialYVelocity, densityDpi,
				screenWBarrier);
		this.screenWBarrier=screenWBarrier;
		this.explosionHeight=explosionHeight;
	}
	@Override
	protected void detectCollision(double deltaX, double deltaY){
		// Starts exploding once the explosion's lower edge would reach screenH, or when killed.
		// After that, exploding keeps the branch true every tick, so the bomb stays pinned.
		if(centerY>=screenH-explosionHeight/2||isDead||exploding){
			// Pins the centre so the explosion box rests exactly on screenH.
			centerY=screenH-explosionHeight/2;
			dontRunX=true;
			dontRunY=true;
			// The sound plays only on the first exploding tick.
			if(!exploding){
				sp.play(explosion, 1, 1, 0, 0, 1);
			}
			exploding = true;
		}
	}
	/* (non-Javadoc)
	 * @see com.ps.castledefense.CastleDefenseStickmanPhysics#kill()
	 */
	@Override
	public void kill(){
		isDead=true;
	}
	public boolean isExploding(){
		return exploding;
	}
	/* (non-Javadoc)
	 * @see com.ps.castledefense.CastleDefenseStickmanPhysics#isDead()
	 */
	@Override
	public boolean isDead(){
		return isDead;
	}
}

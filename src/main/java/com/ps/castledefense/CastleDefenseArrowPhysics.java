/*
 * Arrow physics that reuses the stickman engine but replaces its collision step. Once the arrow is
 * dead, or its center has dropped more than one full object height below screenH, both axes stop
 * updating and the arrow stays dead. kill and isDead only set and read that flag.
 */
package com.ps.castledefense;

public class CastleDefenseArrowPhysics extends CastleDefenseStickmanPhysics {

	public CastleDefenseArrowPhysics(Upgrades upgrades, double objectWidth,
			double objectHeight, double centerX, double centerY, double GRAVITYX, double GRAVITYY, int screenW, int screenHBarrier,
			double initialXVelocity, double initialYVelocity, int densityDpi,
			int screenWBarrier) {
		super(upgrades, objectWidth, objectHeight, centerX, centerY, GRAVITYX, GRAVITYY, screenW,
				screenHBarrier, initialXVelocity, initialYVelocity, densityDpi,
				screenWBarrier);
		this.screenWBarrier=screenWBarrier;
	}
	@Override
	protected void detectCollision(double deltaX, double deltaY){
		// objectHalfHeight*2 is the full height, so the arrow stops only once it is wholly below
		// the screen, well past the bottom edge.
		if(isDead||centerY>screenH+this.objectHalfHeight*2) {
			dontRunX=true;
			dontRunY=true;
			isDead=true;
		}
	}
	/* (non-Javadoc)
	 * @see com.ps.castledefense.CastleDefenseStickmanPhysics#kill()
	 */
	@Override
	public void kill(){
		isDead=true;
	}
	/* (non-Javadoc)
	 * @see com.ps.castledefense.CastleDefenseStickmanPhysics#isDead()
	 */
	@Override
	public boolean isDead(){
		return isDead;
	}

}

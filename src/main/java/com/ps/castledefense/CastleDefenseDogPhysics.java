/*
 * Dog-specific floor and barrier handling layered on the shared projectile physics:
 * detectCollision checks the next step against the left wall, a walking barrier, the right screen
 * edge and the floor. A hard floor impact kills the dog and plays a splat. A softer landing
 * freezes it and sets gettingUp, and a landing past the barrier also sets convert. Callers read
 * these flags through the getters and clear them through the setters; while gettingUp is true, the
 * barrier clamp and the resting early return are skipped.
 */
package com.ps.castledefense;

import android.media.SoundPool;

public class CastleDefenseDogPhysics extends CastleDefensePhysics {
    private boolean convert;
    private boolean isDead = false;
    private boolean gettingUp = false;
    private SoundPool sp = CastleDefenseSounds.getSoundPool();
    /**
     * Picks one of sound IDs 1 to 5 at construction, because (int)(Math.random()*5+1) yields 1
     * through 5, so each dog keeps a single splat sound.
     */
    private int splat = CastleDefenseSounds.getSoundID((int)(Math.random()*5+1));

    public CastleDefenseDogPhysics(double objectWidth, double objectHeight, double centerX,double centerY, double GRAVITYX, double GRAVITYY, int screenW, int screenH, double xVelocity, double yVelocity, int densityDpi, int screenWBarrier) {
        super(objectWidth, objectHeight, centerX, centerY, GRAVITYX, GRAVITYY, screenW, screenH, xVelocity, yVelocity, densityDpi);
        this.screenWBarrier = screenWBarrier;
    }

    /**
     * X coordinate of the barrier; a walking dog's center is clamped to screenWBarrier minus its
     * half width.
     */
    private int screenWBarrier;

    @Override
    protected void detectCollision(double xVelocity, double yVelocity) {
        // Each test predicts the next center as position plus velocity plus half the gravity; the
        // left wall applies only while moving left and not already past the edge.
        if (centerX + xVelocity + GRAVITYX * .5 < objectHalfWidth && centerX - objectHalfWidth >= 0)
            if (xVelocity <= 0)
                detectCollisionLeft(xVelocity, 1);

        // Stops a dog walking on the floor at the barrier; thrown, dead or recovering dogs skip
        // this clamp.
        if (centerX + xVelocity + GRAVITYX * .5 > screenWBarrier - objectHalfWidth)
            if (yVelocity == 0)
                if (centerY == screenH - objectHalfHeight)
                    if (!isDead)
                        if (!gettingUp) {
                            this.xVelocity = 0;

                            centerX = screenWBarrier - objectHalfWidth;
                        }

        if (centerX + xVelocity + GRAVITYX * .5 > screenW - objectHalfWidth)
            detectCollisionRight(xVelocity, 1);

        if (centerY + yVelocity + GRAVITYY * .5 > screenH - objectHalfHeight) {
            if(yVelocity != 0)
            {
                // Finds how much of the step is needed to reach the floor, so x advances only that
                // far and the side walls can still catch the dog on the way.
                double time = time(finalVelocity(yVelocity, screenH - centerY -objectHalfHeight, GRAVITYY),yVelocity, GRAVITYY);
                centerY = screenH - objectHalfHeight;

                if(centerX + xVelocity * time > screenW - objectHalfWidth)
                {
                    detectCollisionRight(xVelocity, time);
                }
                else if (centerX + xVelocity * time < objectHalfWidth)
                {
                    detectCollisionLeft(xVelocity, time);
                }
                else {
                    centerX += xVelocity * time;
                }
            }

            // The impact threshold scales with screen density: 20 at 160 dpi, 60 at 480 dpi.
            if (finalVelocity(yVelocity,  screenH - centerY - objectHalfHeight, GRAVITYY) >= 20 * densityDpi / 160.0) {
                this.xVelocity = 0;
                this.yVelocity = 0;
                dontRunX = true;
                dontRunY = true;
                isDead = true;
                gettingUp = false;
                convert = false;

                sp.play(splat,1,1,0,0,.8f);
            }
            if (isDead) {
                dontRunX = true;
                dontRunY = true;
                gettingUp = false;
                convert = false;
            }else {

                // A dog already standing on the floor and not recovering just keeps walking,
                // clamped at the barrier, and skips the landing logic below.
                if (this.yVelocity == 0 && centerY == screenH - objectHalfHeight) {
                    if(!gettingUp) {
                        dontRunY = true;

                        if (centerX >= screenWBarrier - objectHalfWidth) {
                            centerX = screenWBarrier - objectHalfWidth;
                            this.xVelocity = 0;
                        }

                        return;
                    }
                }
                // Landing beyond the barrier sets convert before the dog is frozen to get up.
                if(centerX > screenWBarrier - objectHalfWidth)
                    convert = true;

                dontRunY = true;
                this.xVelocity = 0;
                this.yVelocity = 0;
                gettingUp = true;
            }
        }
    }

    public boolean isDead() {
        return isDead;
    }

    public boolean isConvert() {
        return convert;
    }

    public boolean isGettingUp() {
        return gettingUp;
    }

    public void setGettingUp(boolean gettingUp) {
        this.gettingUp = gettingUp;
    }

    public void setConvert(boolean convert) {
        this.convert = convert;
    }
}

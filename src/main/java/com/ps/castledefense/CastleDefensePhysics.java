package com.ps.castledefense;

/**
 * Moves one box inside the screen rectangle by one time step per runPhysics call, with constant
 * acceleration and elastic bounces off all four edges. Velocities are in units per step and
 * gravity is in units per step squared.
 */
public class CastleDefensePhysics{

    protected boolean dontRunX;
    protected boolean dontRunY;

    protected int bounceIterationAccuracy = 50; //maximum number of bounces the physics engine calculates in one call

    protected double objectHalfWidth, objectHalfHeight;
    protected double GRAVITYX, GRAVITYY;

    protected int screenW, screenH;
    protected double centerX, centerY;
    protected double xVelocity, yVelocity;

    protected int densityDpi;

    public CastleDefensePhysics(double objectWidth, double objectHeight, double centerX, double centerY, double GRAVITYX, double GRAVITYY, int screenW, int screenH, double xVelocity, double yVelocity, int densityDpi)
    {
        // Only half sizes are kept because every bound test compares the center against an edge
        // plus or minus a half size.
        this.objectHalfWidth = objectWidth/2;
        this.objectHalfHeight = objectHeight/2;

        this.GRAVITYX = GRAVITYX;
        this.GRAVITYY = GRAVITYY;

        this.screenW = screenW;
        this.screenH = screenH;

        this.centerX = centerX;
        this.centerY = centerY;

        this.xVelocity = xVelocity;
        this.yVelocity = yVelocity;

        this.densityDpi = densityDpi;
    }

    /**
     * Advances by one step (t = 1). Collisions are resolved first. An axis the collision code has
     * already moved is flagged, and this method skips it so that axis is not advanced twice.
     */
    public void runPhysics()
    {
        double tVelocityX = xVelocity;
        double tVelocityY = yVelocity;

        detectCollision(tVelocityX, tVelocityY);

        if(!dontRunX) {

            centerX = centerX + (xVelocity + GRAVITYX * .5); //half the gravity gives the exact distance travelled during one step of constant acceleration

            // Example: with velocity 3 and gravity 2 the center moves 3 + 1 = 4 and the velocity
            // becomes 5.
            xVelocity = xVelocity + (GRAVITYX);
        }
        if(!dontRunY) {
            centerY = centerY + (tVelocityY + GRAVITYY * .5); //half the gravity gives the exact distance travelled during one step of constant acceleration

            yVelocity = tVelocityY + (GRAVITYY);
        }

        dontRunX = false;//reset for the next call of runPhysics() - detectCollision() may set them to true
        dontRunY = false;

    }

    //tVelocityX and tVelocityY are the velocities the object travels with during the next step
    protected void detectCollision(double tVelocityX, double tVelocityY)
    {
        //left screen collision
        if((centerX + tVelocityX + GRAVITYX*.5 < objectHalfWidth) && centerX - objectHalfWidth >= 0 && tVelocityX <= 0)
        {
            // Each test uses the position predicted for the end of this step, and a hit hands the
            // whole step (time 1) to the matching handler. The left test also requires that the
            // box starts inside the left bound and is not moving right.
            detectCollisionLeft(tVelocityX, 1);

        }
        if(centerX + tVelocityX + GRAVITYX*.5 > (screenW) - objectHalfWidth)
        {

            detectCollisionRight(tVelocityX, 1);
        }
        if(centerY + tVelocityY + GRAVITYY*.5 > screenH - objectHalfHeight)
        {
            detectCollisionBottom(tVelocityY, 1);
        }
        if(centerY + tVelocityY + GRAVITYY*.5 < objectHalfHeight)
        {
            detectCollisionTop(tVelocityY, 1);
        }

    }

    //velocityX should always be negative (direction is left)
    protected void detectCollisionLeft(double velocityX, double approximateTime)
    {
        // Tells runPhysics not to integrate x this step, because this handler sets centerX and
        // xVelocity itself.
        dontRunX = true;

        // This is negative while the box is still inside. For example, center 12 and half width 10
        // give -2.
        double relLef = (centerX - objectHalfWidth) * -1; //distance past the left screen bound (reflected over y-axis)

        if (GRAVITYX == 0) { //much easier physics to calculate

            double eVelocity = -1 * velocityX;

            //only one collision is handled per call
            if (relLef + eVelocity * approximateTime > ((screenW) - (2 * objectHalfWidth)))
            {
                centerX = (screenW) - objectHalfWidth;
                // Passes the rest of the step, with the velocity reversed, to the right handler so
                // that a crossing keeps bouncing there.
                detectCollisionRight(-1 * velocityX, approximateTime - ((screenW) - 2 * objectHalfWidth - relLef) / (-1 * velocityX));
            } else {
                // Example: center 12, half width 10 and velocity -5. The edge reaches the bound
                // after 2 units and comes back 3, so the center ends at -2 + 5 + 10 = 13.
                centerX = relLef + (eVelocity * approximateTime) + objectHalfWidth;
                xVelocity = velocityX * -1; //reassigned velocity is always reversed on left and right collisions
            }

        } else if (!(relLef == 0 && xVelocity == 0)) //second condition for preventing infinite recursion
        {

            //displacement from the left bound after the bounce
            double displacement = -1, eVelocity = 0;
            // Only reached unless the box already touches the wall with no velocity. In that case
            // dontRunX stays set, so the box holds still this step.
            int i = 0;

            // Each pass handles one bounce. The box reaches the wall at speed eVelocity and then
            // flies away for the remaining time. If that flight would bring it back to the wall in
            // time, it rises to its apex and falls back, and the next pass starts at the apex with
            // zero velocity.
            while (displacement < 0 && approximateTime > 0 && i < bounceIterationAccuracy) {

                eVelocity = finalVelocity(velocityX, relLef, GRAVITYX);

                approximateTime -= time(eVelocity * -1, velocityX, GRAVITYX);

                displacement = (eVelocity * approximateTime) + (.5 * GRAVITYX * approximateTime * approximateTime);

                if (displacement < 0) {
                    // This is the apex height e²/(2g) in the sign convention of relLef, so the
                    // next finalVelocity call returns e again.
                    relLef = (eVelocity * eVelocity / (2 * GRAVITYX));

                    // Time from the wall up to the apex, where the velocity reaches 0.
                    approximateTime -= time(0, eVelocity, GRAVITYX);

                    i++;
                    velocityX = 0;
                }
            }

            // The bounce count reached the cap within one step, so the box is treated as resting
            // against the wall.
            if (i == bounceIterationAccuracy) {
                centerX = objectHalfWidth;
                xVelocity = 0;
            }

            //travelled across the whole screen to the right bound
            else if (displacement > ((screenW) - (2 * objectHalfWidth)))
            {
                // Speed on arriving at the right bound after crossing the screen width minus the
                // box width. The crossing time is subtracted before the right handler continues.
                double bounceVelocity = finalVelocity(eVelocity, (screenW) - (2 * objectHalfWidth), GRAVITYX);
                approximateTime -= time(bounceVelocity, eVelocity, GRAVITYX);

                centerX = (screenW) - objectHalfWidth;
                detectCollisionRight(bounceVelocity, approximateTime);
            } else {
                centerX = objectHalfWidth + displacement;
                // The velocity after the time left since the bounce, which points back at the
                // wall once the box has passed its apex.
                xVelocity = eVelocity + GRAVITYX * approximateTime;
            }

        }
    }

    //velocityX should always be positive (direction is right)
    protected void detectCollisionRight(double velocityX, double approximateTime)
    {
        dontRunX = true;

        // This is positive while the box is inside. The right-side code mirrors the left handler
        // with the signs flipped.
        double relRig = (screenW) - (centerX + objectHalfWidth); //distance to the right screen bound

        if(GRAVITYX == 0){

            //only one collision is handled per call
            if(relRig * -1 + velocityX * approximateTime > (screenW - (2 * objectHalfWidth)))
            {
                centerX = objectHalfWidth;
                detectCollisionLeft(-1 * velocityX, approximateTime - (((screenW) - (2 * objectHalfWidth) + relRig) / velocityX));
            }
            else{
                // Example: width 100, half width 10, center 88 and velocity 5 give relRig 2 and a
                // center of 2 - 5 + 100 - 10 = 87.
                centerX = relRig + ((velocityX * -1) * approximateTime) + screenW - objectHalfWidth;
                xVelocity = velocityX * -1; //reassigned velocity is always reversed on left and right collisions
            }

        }else if(!(relRig == 0 && xVelocity == 0)) //second condition for preventing infinite recursion
        {

            //displacement from the right bound after the bounce
            double displacement = 1, eVelocity = 0;
            int i = 0;

            // This is the same bounce loop as the left handler, except that displacement away from
            // the wall is negative.
            while (displacement > 0 && approximateTime > 0 && i < bounceIterationAccuracy) {

                eVelocity = finalVelocity(velocityX, relRig, GRAVITYX);

                approximateTime -= time(eVelocity, velocityX, GRAVITYX);

                displacement = (eVelocity * -1 * approximateTime) + (.5 * GRAVITYX * approximateTime * approximateTime);

                if (displacement > 0) {
                    relRig = (eVelocity * eVelocity / (2 * GRAVITYX));

                    approximateTime -= time(0, eVelocity * -1, GRAVITYX);

                    i++;
                    velocityX = 0;
                }
            }
            if (i == bounceIterationAccuracy) {
                centerX = screenW - objectHalfWidth;
                xVelocity = 0;
            }

            //travelled across the whole screen to the left bound
            else if (displacement < (-screenW + (2 * objectHalfWidth)))
            {
                // Speed on reaching the left bound, negated so that it points left.
                double bounceVelocity = finalVelocity(eVelocity, ((screenW) - (2 * objectHalfWidth)) * -1, GRAVITYX) * -1;
                approximateTime -= time(bounceVelocity, eVelocity * -1, GRAVITYX);

                centerX = objectHalfWidth;
                detectCollisionLeft(bounceVelocity, approximateTime);
            } else {
                centerX = screenW + displacement - objectHalfWidth;
                xVelocity = GRAVITYX * approximateTime - eVelocity;
            }
        }
    }

    protected void detectCollisionTop(double velocityY, double approximateTime){

        dontRunY = true;

        // Mirrors detectCollisionLeft on the y axis. While the box is inside, relTop is the
        // negative distance from the top edge to the top bound.
        double relTop = (centerY - objectHalfHeight) * -1; //distance past the top bound (reflected)

        if(GRAVITYY == 0) {//easy calculation with unchanging vertical velocity

            double eVelocity = -1 * velocityY;

            //only one collision is handled per call
            if(relTop + eVelocity * approximateTime > ((screenH) - (2 * objectHalfHeight)))
            {
                centerY = (screenH) - objectHalfHeight;
                detectCollisionBottom(-1 * velocityY, approximateTime - (((screenH) - (2 * objectHalfHeight) - relTop)/(-1 * velocityY)));
            }
            else{

                centerY = relTop + (eVelocity * approximateTime) + objectHalfHeight;
                yVelocity = velocityY * -1; //reassigned velocity is always reversed on top and bottom collisions
            }

        }
        else if(!(relTop == 0 && yVelocity == 0)) //second condition for preventing infinite recursion
        {

            //displacement from the top bound after the bounce
            double displacement = -1, eVelocity = 0;
            int i = 0;

            while (displacement < 0 && approximateTime > 0 && i < bounceIterationAccuracy) {

                eVelocity = finalVelocity(velocityY, relTop, GRAVITYY);

                approximateTime -= time(eVelocity * -1, velocityY, GRAVITYY);

                displacement = (eVelocity * approximateTime) + (.5 * GRAVITYY * approximateTime * approximateTime);

                if (displacement < 0) {
                    relTop = (eVelocity * eVelocity) / (2 * GRAVITYY);

                    approximateTime -= time(0, eVelocity, GRAVITYY);

                    i++;
                    velocityY = 0;
                }
            }

            if (i == bounceIterationAccuracy) {
                centerY = objectHalfHeight;
                yVelocity = 0;
            }

            //travelled across the whole screen to the bottom bound
            else if (displacement > ((screenH) - (2 * objectHalfHeight)))
            {
                double bounceVelocity = finalVelocity(eVelocity, (screenH) - (2 * objectHalfHeight), GRAVITYY);

                approximateTime -= time(bounceVelocity, eVelocity, GRAVITYY);

                centerY = (screenH) - objectHalfHeight;
                detectCollisionBottom(bounceVelocity, approximateTime);
            } else {

                centerY = objectHalfHeight + displacement;

                yVelocity = eVelocity + GRAVITYY * approximateTime;
            }

        }
    }

    protected void detectCollisionBottom(double velocityY, double approximateTime){

        dontRunY = true;

        // Mirrors detectCollisionRight on the y axis, with relBot measured from the bottom edge to
        // the bottom bound.
        double relBot = (screenH) - (centerY + objectHalfHeight); //distance to the bottom bound

        if(GRAVITYY == 0) {//easy calculation with unchanging vertical velocity

            //only one collision is handled per call
            if(relBot * -1 + velocityY * approximateTime > (screenH - (2 * objectHalfHeight)))
            {
                centerY = objectHalfHeight;
                detectCollisionTop(-1 * velocityY, approximateTime - ((screenH - (2 * objectHalfHeight) + relBot)/velocityY));
            }
            else{

                centerY = relBot + ((velocityY * -1) * approximateTime) + screenH - objectHalfHeight;
                yVelocity = velocityY * -1; //reassigned velocity is always reversed on top and bottom collisions
            }

        }
        else if(!(relBot == 0 && yVelocity == 0)) //second condition for preventing infinite recursion
        {

            //displacement from the bottom bound after the bounce
            double displacement = 1, eVelocity = 0;
            int i = 0;

            while (displacement > 0 && approximateTime > 0 && i < bounceIterationAccuracy) {

                eVelocity = finalVelocity(velocityY, relBot, GRAVITYY);

                approximateTime -= time(eVelocity, velocityY, GRAVITYY);

                displacement = (eVelocity * -1 * approximateTime) + (.5 * GRAVITYY * approximateTime * approximateTime);

                if (displacement > 0) {
                    relBot = (eVelocity * eVelocity) /  (2 * GRAVITYY);

                    approximateTime -= time(0, eVelocity * -1, GRAVITYY);

                    i++;
                    velocityY = 0;
                }
            }

            if (i == bounceIterationAccuracy) {
                centerY = screenH - objectHalfHeight;
                yVelocity = 0;
            }

            //travelled across the whole screen to the top bound
            else if (displacement < (-screenH + (2 * objectHalfHeight)))
            {
                double bounceVelocity = finalVelocity(eVelocity, (screenH - (2 * objectHalfHeight)) * -1, GRAVITYY) * -1;

                approximateTime -= time(bounceVelocity, eVelocity * -1, GRAVITYY);

                centerY = objectHalfHeight;
                detectCollisionTop(bounceVelocity, approximateTime);
            } else {

                centerY = screenH + displacement - objectHalfHeight;

                yVelocity = GRAVITYY * approximateTime - eVelocity;
            }
        }
    }

    /**
     * Time needed to change velocity under constant acceleration. It divides by acceleration, so
     * it is only called on paths where gravity on that axis is non-zero.
     */
    protected double time(double finalVelocity, double initialVelocity, double acceleration)
    {
        return (finalVelocity - initialVelocity) / acceleration;
    }

    //magnitude of the velocity after travelling the given distance under constant acceleration
    protected double finalVelocity(double initialVelocity, double distance, double acceleration)
    {
        // Uses v² = u² + 2as. For example, u = 3, a = 2 and s = 4 give 5. Math.abs keeps the root
        // real, because a negative base with exponent .5 would give NaN.
        return Math.pow(Math.abs(initialVelocity * initialVelocity + 2 * acceleration * distance), .5);
    }

    public double getCenterX()
    {
        return centerX;
    }
    public double getCenterY()
    {
        return centerY;
    }
    public void setCenterX(double x)
    {
        centerX = x;
    }
    public void setCenterY(double y)
    {
        centerY = y;
    }
    public double getXVelocity()
    {
        return xVelocity;
    }
    public double getYVelocity()
    {
        return yVelocity;
    }
    public void setXVelocity(double x)
    {
        xVelocity = x;
    }
    public void setYVelocity(double y)
    {
        yVelocity = y;
    }
}

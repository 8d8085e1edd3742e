/*
 * Projectile launched from the castle that reuses the stickman base for position, hitbox and
 * death, with its flight handled by CastleDefenseArrowPhysics. Each runPhysics step moves it, then
 * kills it together with the first live dog or stickman it touches and awards that enemy's coin
 * value through Upgrades. getDisplayBox picks one of 16 sprite frames from the current velocity
 * direction and marks the arrow for clearing once physics reports it dead.
 */
package com.ps.castledefense;

import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import java.util.ArrayList;

public class CastleDefenseArrow extends CastleDefenseStickman {

    public ArrayList<CastleDefenseDog> dogs;
    public ArrayList<CastleDefenseStickman> stickmen;
    private Upgrades upgradeData;
    public CastleDefenseArrow(Upgrades upgrade, EnvironmentInfo environmentInfo, ArrayList<CastleDefenseDog> dogs, ArrayList<CastleDefenseStickman> stickmen) {
        super(environmentInfo, upgrade, 0);
        this.objectWidth = (int) (environmentInfo.getScreenW()/20.0);
        this.objectHeight = (int) (environmentInfo.getScreenW()/20.0);



        // Random launch speeds toward the left and up, x in (-20, 0] and y in (-40, 0], then
        // scaled by densityDpi / 160; at 320 dpi a draw of -10 becomes -20.
        this.initialXVelocity = -Math.random()*20;
        this.initialYVelocity = -Math.random()*40;

        this.initialXVelocity = this.initialXVelocity * densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        this.initialYVelocity = this.initialYVelocity * densityDpi / DisplayMetrics.DENSITY_DEFAULT;

        // The start point is the castle's centre, taken as half its size in from the bottom-right
        // screen corner.
        this.centerX = screenW - environmentInfo.getCastleW()/2.0f;
        this.centerY = screenH - environmentInfo.getCastleH()/2.0f;

        this.screenHBarrier = environmentInfo.getScreenH();
        this.screenWBarrier = environmentInfo.getScreenW();
        this.dogs = dogs;
        this.stickmen = stickmen;

        physicsEngine = new CastleDefenseArrowPhysics(upgrade, objectWidth, objectHeight, centerX, centerY, GRAVITYX, GRAVITYY, this.screenW, this.screenHBarrier, this.initialXVelocity, this.initialYVelocity, densityDpi, screenWBarrier);
        upgradeData = upgrade;
        hitBox = new RectF((float) getTopLeftX(), (float) getTopLeftY(), (float) (getTopLeftX() + objectWidth) ,(float) (getTopLeftY() + objectHeight));
        displayBox = new Rect((int) ((Math.abs(animation-5)*-1+5) * objectWidth), (int) ((type) * objectHeight), (int) ((Math.abs(animation-5)*-1+6) * objectWidth), (int) ((type + 1) * objectHeight));

    }
    @Override
    public void runPhysics() {
        super.runPhysics();
        // The dog loop breaks after one hit and the stickman loop is guarded by isDead, so an
        // arrow kills at most one enemy per step; the enemy currently selected in
        // CastleDefenseView is never hit.
        if(!isDead()) {
            for(CastleDefenseDog e : dogs)
            {
                if(!e.isDead() && e != CastleDefenseView.selectedDog && e.getHitBox().intersect(getHitBox()))
                {
                    kill();

                    upgradeData.addPoints(CoinUpgrades.dogValue);
                    e.kill();
                    break;
                }
            }
        }
        if(!isDead()) {
            for(CastleDefenseStickman e : stickmen)
            {
                if(!e.isDead() && CastleDefenseView.selectedStickman != e && e.getHitBox().intersect(getHitBox()))
                {
                    kill();
                    e.kill();
                    upgradeData.addPoints(CoinUpgrades.zombieValue);
                    return;
                }
            }
        }
    }

    /**
     * Frame images of a single-row strip: columns from images*objectWidth up to the next frame,
     * rows 0 to objectHeight.
     */
    public static Rect getDisplayBox(int images, double objectWidth, double objectHeight)
    {
        return new Rect((int) (images*objectWidth),0, (int) ((images+1) * objectWidth),(int) objectHeight);
    }
    @Override
    public Rect getDisplayBox() {
        double x = physicsEngine.getXVelocity();
        double y = physicsEngine.getYVelocity();
        // flight direction quantised into 16 sprite frames
        int angle = (int) Math.round( (y==0&&x==0 ?0:Math.atan(y/x))/(Math.PI/8));
        if(x < 0) {
            if(angle>=0)
                animation = angle;
            else
                animation = angle + 16;
        }
        else if(x > 0) {
            animation = angle + 8;
        }
        else {
            if(angle == 4)
                animation = 12;
            else
                animation = 4;
        }


        Rect displayBox = new Rect((int) (animation*objectWidth),0, (int) ((animation+1) * objectWidth),(int) objectHeight);
        // Clearing is flagged here rather than in runPhysics, so it takes effect when the frame is
        // next requested.
        if(physicsEngine.isDead()) {
            clear = true;
        }
        return displayBox;
    }

}

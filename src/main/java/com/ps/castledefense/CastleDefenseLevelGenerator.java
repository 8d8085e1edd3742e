package com.ps.castledefense;

import java.util.ArrayList;
import java.util.ListIterator;

public class CastleDefenseLevelGenerator {
    /**
     * Frames between arrows, FPS times arrowGenerationTime divided by archers; at 30 FPS with 3
     * archers that is 30*6/3 = 60.
     */
    private int ticksPerArrow;

    /**
     * Chance per run call that an enemy spawns; starting at 1 makes the first roll always succeed.
     */
    private double probability;
    private int spawn;
    private int level;
    private int stickmenNumber;
    private int dogsNumber;
    /**
     * Enemies of both kinds not yet spawned; a level can end only once this is 0.
     */
    private int enemies;
    private EnvironmentInfo myEnvironment;
    private CastleDefenseTextPhysics levelTextPhysics;
    private double arrowGenerationTime = 6;  //time it takes for one arrow to be created per archer
    private int arrowTicks = 0;
    private ArrayList<CastleDefenseStickman> stickmen;
    private ArrayList<CastleDefenseArrow> arrows;
    private ArrayList<CastleDefenseDog> dogs;
    private ArrayList<CastleDefenseBomb> bombs;
    private Upgrades upgradeData;
    private double baseStickManSpeed;
    private double baseDogSpeed;
    private double speedRange;
    /**
     * Chance that a spawn only scales probability by .9 instead of dropping it, which bunches
     * spawns together.
     */
    private double swarmRate ;
    private double multiSpawnRate;

    public CastleDefenseLevelGenerator(Upgrades upgradeData, EnvironmentInfo myEnvironment, ArrayList<CastleDefenseStickman> stickmen, CastleDefenseTextPhysics levelTextPhysics, ArrayList<CastleDefenseDog> dogs, ArrayList<CastleDefenseArrow> arrows, ArrayList<CastleDefenseBomb> bombs) {
        probability = 1;
        spawn = 0;
        baseStickManSpeed = 1;
        baseDogSpeed = 2;
        speedRange = 0;
        swarmRate = 0;
        multiSpawnRate = 0;
        level = 1;
        stickmenNumber = level + 4;
        dogsNumber = 0;
        enemies = stickmenNumber + dogsNumber;
        this.myEnvironment = myEnvironment;
        this.stickmen = stickmen;
        this.levelTextPhysics = levelTextPhysics;
        this.dogs = dogs;
        this.arrows = arrows;
        this.upgradeData = upgradeData;
        this.bombs = bombs;
        int archers;
        if(upgradeData.getArchers() < 1)
            archers = 1;
        else
            archers = upgradeData.getArchers();
        ticksPerArrow = (int)(myEnvironment.getFPS()*arrowGenerationTime/archers);
        // Clearing the shared lists starts the first level with no leftover enemies or arrows.
        arrows.clear();
        dogs.clear();
        stickmen.clear();
    }

    public int run()  {
        spawn = 0;
        if(enemies != 0 && levelTextPhysics.checkVisibility()){
            // Probability grows every call, faster at higher levels: at level 3 it gains .000025 +
            // 2*.0000125 = .00005 per call.
            probability += .000025 + (level-1) * .0000125;


            // Draws a whole number from 1 to 1000000 and spawns when it is at most
            // 1000000*probability.
            if((int)(Math.random() * 1000000) + 1 <= 1000000 * probability) {
                // Picks the kind by its share of those left: 3 stickmen and 1 dog give .75, so a
                // stickman comes three times in four; with no dogs left the bias is 1 and a
                // stickman always comes.
                double stickManBias = stickmenNumber/ (double) enemies;
                int multiSpawn = 0;
                double chance = Math.random();
                // Extra enemies of the same kind come from nested thresholds: with multiSpawnRate
                // .12, chance below .02 adds 4, below .03 adds 3, below .06 adds 2 and below .12
                // adds 1.
                if(chance < multiSpawnRate/6)
                    multiSpawn = 4;
                else if (chance < multiSpawnRate/4)
                    multiSpawn = 3;
                else if (chance < multiSpawnRate/2)
                    multiSpawn = 2;
                else if (chance < multiSpawnRate)
                    multiSpawn = 1;
                if( stickManBias > Math.random() ) {
                    spawn = 1;
                    stickmen.add(new CastleDefenseStickman(myEnvironment,upgradeData,baseStickManSpeed + speedRange*(Math.random())));
                    stickmenNumber--;
                    // Each extra takes one from both counters; when that kind runs out, multiSpawn
                    // becomes -1 to leave the loop.
                    while(multiSpawn > 0) {
                        if(stickmenNumber > 0) {
                            stickmen.add(new CastleDefenseStickman(myEnvironment, upgradeData, baseStickManSpeed + speedRange * (Math.random())));
                            stickmenNumber--;
                            enemies--;
                            multiSpawn--;
                        }
                        else
                            multiSpawn = -1;
                    }

                }
                else {
                    spawn = 2;
                    dogsNumber--;
                    dogs.add(new CastleDefenseDog(myEnvironment,upgradeData,baseDogSpeed + speedRange*(Math.random())*1.2));
                    while(multiSpawn > 0) {
                        if(dogsNumber > 0) {
                            dogs.add(new CastleDefenseDog(myEnvironment, upgradeData, baseDogSpeed + speedRange * (Math.random()) * 1.2));
                            dogsNumber--;
                            enemies--;
                            multiSpawn--;
                        }
                        else
                            multiSpawn = -1;
                    }
                }

                // Otherwise probability falls to .00005*(level-1), which is 0 on level 1, so the
                // wait restarts from the per-call growth alone.
                if(Math.random() < swarmRate)
                    probability *= .9;
                else
                    probability = .00005*(level-1);
                // Counts the first enemy of this spawn; the extras were counted inside the loops.
                enemies--;
            }

            // Self repair adds .01 health per repairman on each call while a wave is active.
            if(upgradeData.isSelfRepairUnlocked())
                upgradeData.addHealth(.01*upgradeData.getRepairmen());
        }

        if(upgradeData.isArcheryUnlocked() && upgradeData.getArchers() > 0)
        {
            int archers;
            if(upgradeData.getArchers() < 1)
                archers = 1;
            else
                archers = upgradeData.getArchers();
            ticksPerArrow = (int)(myEnvironment.getFPS()*arrowGenerationTime/archers);
            // Setting arrowTicks to -1 lets the increment below bring it to 0, so the next arrow
            // comes after ticksPerArrow more calls.
            if(arrowTicks >= ticksPerArrow) {
                arrows.add(new CastleDefenseArrow(upgradeData, myEnvironment, dogs, stickmen));
                arrowTicks = -1;
            }


            arrowTicks++;
            // Removing through the iterator drops dead arrows without a
            // ConcurrentModificationException.
            ListIterator<CastleDefenseArrow> itr = arrows.listIterator();
            while (itr.hasNext()) {
                CastleDefenseArrow current = itr.next();
                if (current.isDead())
                    itr.remove();
            }

        }
        // The level ends only when both lists are empty, nothing is left to spawn and nothing
        // spawned on this call.
        if(stickmen.size() == 0 && enemies == 0 && spawn == 0 && dogs.size() == 0)
            nextLevel();

        return spawn;
    }
    private void nextLevel()
    {
        upgradeData.setOnUpgradeScreen(true);
        level++;
        // Examples: level 4 gives 8 stickmen and keeps dogsNumber; level 5 gives (int)5.5+5 = 10
        // stickmen and 1 dog; level 12 gives 19 and 7/2+3 = 6; level 17 gives (int)(17*3/10.0)+5 =
        // 10 and 1+6 = 7.
        if(level < 5) {
            stickmenNumber = level + 4;
        }
        else if (level < 10) {
            stickmenNumber = (int)(level * 1.1) + 5;
            dogsNumber = (level-5)/2 + 1;
        }
        else if (level < 15) {
            stickmenNumber = (int)(level * 1.2) + 5;
            dogsNumber = (level-5)/2 + 3;
        }
        else{
            stickmenNumber = (int)((level*(level%5 + 1)) / 10.0) + 5;
            dogsNumber = (level % 4)+(level-5)/2;
        }
        enemies = stickmenNumber+dogsNumber;
        levelTextPhysics.reset();
        speedRange += .15;
        probability = 1;
        arrows.clear();
        dogs.clear();
        stickmen.clear();
        bombs.clear();
        // The swarm and multi-spawn chances rise each level until capped at .9 and .7.
        swarmRate = Math.min(.9,swarmRate + .01);
        multiSpawnRate = Math.min(.7, multiSpawnRate + .02);
    }
    public void reset()
    {
        // Returns to level 1 with five stickmen and no speed spread, swarm or multi-spawn; of the
        // shared lists, only arrows is cleared here.
        level = 1;
        stickmenNumber = level + 4;
        dogsNumber = 0;
        enemies = stickmenNumber + dogsNumber;
        levelTextPhysics.reset();
        probability = 1;
        arrows.clear();
        speedRange = 0;
        swarmRate = 0;
        multiSpawnRate = 0;
    }

    public int getLevel()
    {
        return level;
    }
}

/*
 * Cost and label for one shop slot, rewritten in place by CoinUpgrades.update.
 */
package com.ps.castledefense;

class Data {
    public int cost;
    public String message;

    public Data(int cost, String message){
        this.cost = cost;
        this.message = message;
    }
}

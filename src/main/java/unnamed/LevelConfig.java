/*
 * Holds the tuning for one of five stands, chosen by levelId 0 to 4. After setting the fields, the
 * constructor derives the queue steps and scales several values by 24. getPrices returns one
 * random group of numbers from the level's text, and nextEventIndex draws an event code from the
 * level's weight table. An id outside 0 to 4 leaves every field at its default, so eventWeights
 * stays null.
 */
package unnamed;

import java.util.Vector;

public final class LevelConfig {
    public int level;
    public int startStock;
    public int stockCapacity;
    public int queueX;
    public int queueY;
    public int queueStepX;
    public int queueStepY;
    public int customerGoal;
    public int rent;
    public int targetSales;
    public boolean unlocked;
    public int levelIndex;
    public int[] priceSteps;
    public int[] spawnTimes;
    public String priceText;
    public String demandText;
    /**
     * Eleven weights, one for each entry of the code table in nextEventIndex.
     */
    private byte[] eventWeights;
    public int configId;

    public LevelConfig(int levelId) {
        this.configId = levelId;
        switch (levelId) {
        case 0:
            int[] times = new int[]{0, 5, 10, 20, 30, 40};
            int[] steps = new int[]{15, 10, 5, 0, 0, 5, 10};
			byte[] weights = new byte[]{5, 5, 25, 5, 5, 35, 10, 10, 0, 0, 0};
			this.level = 0;
			this.startStock = 6;
			this.stockCapacity = 6;
			this.queueX = 6;
			this.queueY = 7;
			this.customerGoal = 6;
			this.rent = 0;
			this.targetSales = 70;
			this.unlocked = true;
			this.levelIndex = 0;
			this.spawnTimes = times;
			this.priceSteps = steps;
			this.priceText = "1,7,9,7/8,1,8,7,1,7/6,8,6,7,1,7/1,7,8,7,8,1/9,7,1,7";
			this.demandText = "8,1,8,8/1,7,5,7,5,9/5,8,5,7,1,7/8,8,8,1";
			this.eventWeights = weights;
            break;
        case 1:
            times = new int[]{10, 10, 10, 20, 30, 40};
            steps = new int[]{15, 10, 5, 0, 0, 5, 10};
            weights = new byte[]{5, 0, 10, 20, 10, 40, 10, 5, 0, 0, 0};
			this.unlocked = true;
			this.level = 1;
			this.startStock = 6;
			this.stockCapacity = 5;
			this.queueX = 6;
			this.queueY = 6;
			this.customerGoal = 10;
			this.rent = 1000;
			this.targetSales = 150;
			this.levelIndex = 1;
			this.spawnTimes = times;
			this.priceSteps = steps;
			this.priceText = "1,6,9,6/8,1,8,6,2,6/5,9,5,6,8,6/9,6,5,6,5,9";
			this.demandText = "9,7,0,7/1,6,5,6,5,9/8,3,8,6,8,9/3,4,3,9";
			this.eventWeights = weights;
            break;
        case 2:
            times = new int[]{10, 10, 10, 20, 30, 40};
            steps = new int[]{15, 10, 5, 0, 0, 5, 10};
            weights = new byte[]{25, 15, 15, 15, 15, 5, 5, 5, 0, 0, 0};
			this.unlocked = false;
			this.level = 2;
			this.startStock = 6;
			this.stockCapacity = 6;
			this.queueX = 5;
			this.queueY = 6;
			this.customerGoal = 6;
			this.rent = 3000;
			this.targetSales = 50;
			this.levelIndex = 2;
			this.spawnTimes = times;
			this.priceSteps = steps;
			this.priceText = "5,1,5,9/9,4,5,4,5,7,1,7/1,6,5,6,5,1";
			this.demandText = "5,1,5,5,1,5/9,4,1,4";
			this.eventWeights = weights;
            break;
        case 3:
            times = new int[]{0, 0, 0, 30, 40, 60};
            steps = new int[]{15, 10, 5, 0, 0, 0, 0};
            weights = new byte[]{0, 0, 10, 0, 0, 10, 15, 15, 10, 15, 25};
			this.unlocked = false;
			this.level = 3;
			this.startStock = 7;
			this.stockCapacity = 5;
			this.queueX = 6;
			this.queueY = 5;
			this.customerGoal = 12;
			this.rent = 4000;
			this.targetSales = 200;
			this.levelIndex = 3;
			this.spawnTimes = times;
			this.priceSteps = steps;
			this.priceText = "1,3,6,3,6,9/6,9,6,3,1,3/1,6,6,6,6,1";
			this.demandText = "1,7,9,7/4,1,4,9/4,9,4,1";
			this.eventWeights = weights;
            break;
        case 4:
            times = new int[]{40, 30, 20, 10, 0, 0};
            steps = new int[]{0, 0, 0, 0, 0, 0, 0};
            weights = new byte[]{5, 5, 15, 30, 20, 15, 5, 5, 0, 0, 0};
			this.unlocked = true;
			this.level = 4;
			this.startStock = 5;
			this.stockCapacity = 6;
			this.queueX = 5;
			this.queueY = 7;
			this.customerGoal = 14;
			this.rent = 5000;
			this.targetSales = 300;
			this.levelIndex = 4;
			this.spawnTimes = times;
			this.priceSteps = steps;
			this.priceText = "1,7,9,7/9,7,1,7/5,9,5,7,1,7/4,9,4,7,9,7";
			this.demandText = "3,1,3,9/1,8,9,8/9,8,1,8";
			this.eventWeights = weights;
        }

        // The steps use the unscaled values, so these lines must stay before the scaling by 24.
        // Level 0 gives queueStepX (6 − 6) × 5 = 0 and queueStepY (7 − 6) × 5 = 5, then startStock
        // 144 and queueY 168.
        this.queueStepX = this.queueX;
		this.queueStepY = this.queueY;
		this.queueStepX -= this.startStock;
		this.queueStepY -= this.stockCapacity;
		this.queueStepX *= 5;
		this.queueStepY *= 5;
		this.startStock *= 24;
		this.stockCapacity *= 24;
		this.queueX *= 24;
		this.queueY *= 24;
    }

    public int[] getPrices(boolean boo) {
        Vector list;
		if (boo){
			list = GameEngine.split(this.priceText, "/");
		} else {
			list = GameEngine.split(this.demandText, "/");
		}
        // Picks one "/"-separated group at random and splits it on commas; for example the group
        // "1,7,9,7" yields 24, 168, 216, 168.
        Vector priceList = GameEngine.split((String)list.elementAt(GameEngine.randomInt(0, list.size() - 1)), ",");
        int[] returnValues = new int[priceList.size()];

        for(int i = 0; i < priceList.size(); ++i) {
            returnValues[i] = Integer.parseInt((String)priceList.elementAt(i)) * 24;
        }

        return returnValues;
    }

    public int nextEventIndex() {
        // Each level's weights add up to 100, so a draw from 0 to 99 always stops inside the
        // table. The loop stops at the first index whose running total exceeds the draw: with
        // level 0 and a draw of 7, the totals 5 then 10 stop at index 1, which maps to 4. Zero
        // weights can never be chosen.
        int value = GameEngine.randomInt(0, 99);
        int i = 0;
        int cumulatedProbability = 0;

        do {
            cumulatedProbability += this.eventWeights[i++];
        } while (cumulatedProbability <= value);

        return new int[]{3, 4, 0, 5, 6, 9, 1, 2, 7, 9, 10}[i - 1];
    }
}

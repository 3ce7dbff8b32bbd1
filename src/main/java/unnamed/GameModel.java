package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The game: the business between the days, the day at the stand, and what the phone's record store
 * keeps. Money is in cents. Stock items are 0 lemons, 1 ice, 2 sugar and 3 cups; the materials of
 * the store are 0 parasol, 1 ice machine, 2 juicer, 3 till, 4 wooden stand and 5 lemon stand.
 */
public final class GameModel {
    /** Cash and capital of a new game. */
    private static final int START_CASH = 3000;
    /** Days of a campaign. */
    private static final int CAMPAIGN_DAYS = 30;
    /** Play time of one tick of the day, in milliseconds. */
    private static final int TICK_MS = 100;
    /** Ticks in a day. */
    private static final int DAY_TICKS = 600;
    /** Ticks a customer waits in the queue before complaining, twice that under the parasol. */
    private static final int WAIT_TICKS = 150;
    /** The ice machine makes a cube every this many ticks. */
    private static final int ICE_TICKS = 3;
    /** Ticks the cash icon bobs over the stand after a sale. */
    private static final int BOB_TICKS = 8;

    public static final int[] materialPrices = new int[]{2000, 5000, 3000, 4000, 6000, 10000};
    /** Units in each of the three pack sizes of an item. */
    private static final int[][] packUnits = new int[][]{{12, 24, 48}, {50, 100, 200}, {10, 20, 40}, {25, 50, 100}};
    /** Prices of the three pack sizes of an item. */
    private static final int[][] packPrices = new int[][]{{240, 450, 840}, {100, 180, 320}, {150, 280, 520}, {100, 180, 320}};
    /** WIcone frame of each weather that LevelConfig.nextEventIndex draws, from cold and wet to hot. */
    public final int[] weatherTypes = new int[]{5, 4, 4, 3, 3, 2, 2, 1, 1, 0, 0};

    /** Option 0: 1 while the sound is on. */
    public byte[] soundFlags = new byte[]{1};
    /** 1 where the career (0) or campaign (1) slot holds a game. */
    public byte[] saveSlots = new byte[2];

    /** 0 career, 1 campaign. */
    public int phase;
    /** 1 after a day, 2 bankrupt, 3 campaign over. */
    public int gameMode;
    public int cash;
    public int capital;
    public int materialValue;
    /** Cents a cup. */
    public int price;
    public short adBudget;
    /** The recipe: 0 lemons a pitcher, 1 ice a cup, 2 sugar a pitcher. */
    public byte[] costs = new byte[3];
    public LevelConfig levelConfig;
    public boolean[] upgrades = new boolean[6];
    public int[] satisfaction = new int[5];
    public int[] awareness = new int[5];
    public int[] lostCounts = new int[5];
    public int dayCounter;
    public int weatherIndex;
    private int[] stock = new int[4];
    private int[][] pending = new int[4][3];

    /** 0 while the day runs. */
    public int state;
    public int gameSpeed = 1;
    public int soldTotal;
    /** Customers lost for want of stock. */
    public int lostCustomers;
    /** Buyers who found the queue full. */
    public int missedOverflow;
    public int bobOffset;
    /** 0 plain, 1 wooden, 2 lemon stand. */
    public int standIndex;
    public boolean stateChanged;
    public Customer[] customerSlots = new Customer[16];
    public ServiceController service;
    public int priceWaitTicks = 20;
    public int ticksPerStep;
    public int saleTicks;
    /** Today's served customers by their thought: 0 wait, 1 price, 2 recipe, 3 happy. */
    private int[] thoughts = new int[4];
    private int passersBy;
    private int dayTicks;
    private long tickClock;
    private int spawnTimer;

    public GameModel() {
        for (int i = 0; i < this.customerSlots.length; i++) {
            this.customerSlots[i] = new Customer(this);
        }
    }

    /** Starts with a fresh career game; with load set, reads the slot table and record n. */
    public void setup(boolean load, int n) {
        deleteSlot((byte) 0);
        if (load) {
            persist(true, 1);
            persist(true, n);
        }
    }

    /** A fresh game of the slot's kind: 0 career, 1 campaign. */
    public void deleteSlot(byte slot) {
        this.phase = slot;
        this.gameMode = 0;
        this.cash = START_CASH;
        this.capital = START_CASH;
        this.materialValue = 0;
        this.price = 50;
        this.adBudget = 0;
        this.costs = new byte[]{4, 3, 4};
        this.levelConfig = new LevelConfig(0);
        this.upgrades = new boolean[6];
        this.stock = new int[4];
        this.pending = new int[4][3];
        for (int i = 0; i < 5; i++) {
            this.satisfaction[i] = 50;
            this.awareness[i] = 0;
            this.lostCounts[i] = 0;
        }
        this.dayCounter = 0;
        this.weatherIndex = this.levelConfig.nextEventIndex();
        this.thoughts = new int[4];
        this.soldTotal = 0;
        this.lostCustomers = 0;
        this.missedOverflow = 0;
        this.passersBy = 0;
        this.service = new ServiceController(this);
    }

    /**
     * Reads (load) or writes record n of the record store: 1 the slot table, 2 the career game, 3
     * the campaign game, 4 the options. Writing a game marks its slot as used.
     */
    public void persist(boolean load, int n) {
        try {
            RecordStore store = RecordStore.openRecordStore("Limonade" + n, !load);
            if (load) {
                if (store.getNumRecords() > 0) {
                    read(n, new DataInputStream(new ByteArrayInputStream(store.getRecord(1))));
                }
            } else {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                write(n, new DataOutputStream(bytes));
                byte[] data = bytes.toByteArray();
                if (store.getNumRecords() == 0) {
                    store.addRecord(data, 0, data.length);
                } else {
                    store.setRecord(1, data, 0, data.length);
                }
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            return;
        } catch (IOException e) {
            return;
        }
        if (!load && (n == 2 || n == 3)) {
            this.saveSlots[n - 2] = 1;
            persist(false, 1);
        }
    }

    private void write(int n, DataOutputStream out) throws IOException {
        if (n == 1) {
            out.write(this.saveSlots);
        } else if (n == 4) {
            out.write(this.soundFlags);
        } else {
            int[] values = new int[]{this.phase, this.gameMode, this.cash, this.capital, this.materialValue, this.price, this.adBudget, this.levelConfig.configId, this.dayCounter, this.weatherIndex, this.soldTotal, this.lostCustomers, this.missedOverflow, this.passersBy};
            int[][] arrays = new int[][]{values, this.stock, this.satisfaction, this.awareness, this.lostCounts, this.thoughts};
            for (int a = 0; a < arrays.length; a++) {
                for (int i = 0; i < arrays[a].length; i++) {
                    out.writeInt(arrays[a][i]);
                }
            }
            out.write(this.costs);
            for (int i = 0; i < this.upgrades.length; i++) {
                out.writeBoolean(this.upgrades[i]);
            }
        }
    }

    private void read(int n, DataInputStream in) throws IOException {
        if (n == 1) {
            in.readFully(this.saveSlots);
        } else if (n == 4) {
            in.readFully(this.soundFlags);
        } else {
            int[] values = new int[14];
            int[][] arrays = new int[][]{values, this.stock, this.satisfaction, this.awareness, this.lostCounts, this.thoughts};
            for (int a = 0; a < arrays.length; a++) {
                for (int i = 0; i < arrays[a].length; i++) {
                    arrays[a][i] = in.readInt();
                }
            }
            this.phase = values[0];
            this.gameMode = values[1];
            this.cash = values[2];
            this.capital = values[3];
            this.materialValue = values[4];
            this.price = values[5];
            this.adBudget = (short) values[6];
            this.levelConfig = new LevelConfig(values[7]);
            this.dayCounter = values[8];
            this.weatherIndex = values[9];
            this.soldTotal = values[10];
            this.lostCustomers = values[11];
            this.missedOverflow = values[12];
            this.passersBy = values[13];
            in.readFully(this.costs);
            for (int i = 0; i < this.upgrades.length; i++) {
                this.upgrades[i] = in.readBoolean();
            }
            this.pending = new int[4][3];
            this.service = new ServiceController(this);
        }
    }

    public int getResource(int item) {
        return this.stock[item];
    }

    /** Uses up n of stock item i. */
    public void setResource(int item, int n) {
        this.stock[item] -= n;
    }

    /** The value of the stock at the price of the smallest packs. */
    public int stockValue() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value += this.stock[i] * unitPrice(i);
        }
        return value;
    }

    private static int unitPrice(int item) {
        return packPrices[item][0] / packUnits[item][0];
    }

    public int quantity(int item, int row) {
        return this.pending[item][row];
    }

    public int priceOf(int item, int row) {
        return packPrices[item][row];
    }

    public int unitSize(int item, int row) {
        return packUnits[item][row];
    }

    /** Packs ordered and not yet paid. */
    public int pendingCount() {
        int count = 0;
        for (int i = 0; i < 4; i++) {
            for (int row = 0; row < 3; row++) {
                count += this.pending[i][row];
            }
        }
        return count;
    }

    private int pendingCost() {
        int cost = 0;
        for (int i = 0; i < 4; i++) {
            for (int row = 0; row < 3; row++) {
                cost += this.pending[i][row] * packPrices[i][row];
            }
        }
        return cost;
    }

    /** Orders one more pack, unless the cash can't pay for the order with it. */
    public boolean tryAddOne(int item, int row) {
        if (pendingCost() + packPrices[item][row] > this.cash) {
            return false;
        }
        this.pending[item][row]++;
        return true;
    }

    public void removeOne(int item, int row) {
        if (this.pending[item][row] > 0) {
            this.pending[item][row]--;
        }
    }

    /** Pays the order and puts its packs into the stock. */
    public void commitPending() {
        this.cash -= pendingCost();
        for (int i = 0; i < 4; i++) {
            for (int row = 0; row < 3; row++) {
                this.stock[i] += this.pending[i][row] * packUnits[i][row];
            }
        }
        resetPending();
    }

    public void resetPending() {
        this.pending = new int[4][3];
    }

    /** What a cup of the recipe costs at the price of the smallest packs. */
    public int costPerCup() {
        int pitcher = this.costs[0] * unitPrice(0) + this.costs[2] * unitPrice(2);
        return pitcher / this.service.cupsPerPitcher(this.costs[1]) + this.costs[1] * unitPrice(1) + unitPrice(3);
    }

    /** Degrees Celsius of the day's weather. */
    public int getTemperature() {
        return 12 + 2 * this.weatherIndex;
    }

    /** A move needs the cash for a day's rent there. */
    public boolean canRelocate(LevelConfig level) {
        return this.cash >= level.rent;
    }

    public void setLocation(byte level) {
        this.levelConfig = new LevelConfig(level);
    }

    public boolean canBuyMaterial(int i) {
        return !this.upgrades[i] && this.cash >= materialPrices[i];
    }

    public void buyMaterial(int i) {
        this.cash -= materialPrices[i];
        this.materialValue += materialPrices[i];
        this.upgrades[i] = true;
    }

    /** Begins a day at the stand. */
    public void reset() {
        this.state = 0;
        this.gameSpeed = 1;
        this.soldTotal = 0;
        this.lostCustomers = 0;
        this.missedOverflow = 0;
        this.passersBy = 0;
        this.bobOffset = 0;
        this.thoughts = new int[4];
        this.dayTicks = 0;
        this.tickClock = 0;
        this.spawnTimer = 0;
        this.standIndex = this.upgrades[5] ? 2 : this.upgrades[4] ? 1 : 0;
        this.ticksPerStep = this.upgrades[2] ? 5 : 10;
        this.saleTicks = this.upgrades[3] ? 5 : 10;
        for (int i = 0; i < this.customerSlots.length; i++) {
            this.customerSlots[i].state = 0;
        }
        this.service = new ServiceController(this);
        this.service.startDay();
        this.stateChanged = true;
    }

    /** Runs the day on by ms of real time, gameSpeed times as fast. */
    public void advance(long ms) {
        this.tickClock += ms * this.gameSpeed;
        while (this.tickClock >= TICK_MS && this.state == 0) {
            this.tickClock -= TICK_MS;
            tick();
        }
    }

    private void tick() {
        if (++this.dayTicks >= DAY_TICKS) {
            finish();
            return;
        }
        if (--this.spawnTimer <= 0) {
            spawn();
        }
        if (this.upgrades[1] && this.dayTicks % ICE_TICKS == 0) {
            this.stock[1]++;
            this.stateChanged = true;
        }
        for (int i = 0; i < this.customerSlots.length; i++) {
            this.customerSlots[i].update();
        }
        this.service.update();
        if (this.bobOffset < 0) {
            this.bobOffset++;
        }
    }

    /**
     * Sends a passer-by along an arriving path. How many come in a day follows from the location,
     * its awareness, the advertising, the day of the week and the weather.
     */
    private void spawn() {
        int level = this.levelConfig.level;
        int crowd = this.levelConfig.customerGoal * 5 + this.levelConfig.targetSales * this.awareness[level] / 750 + this.adBudget / 50;
        crowd = crowd * (100 + this.levelConfig.priceSteps[this.dayCounter % 7] - this.levelConfig.spawnTimes[this.weatherTypes[this.weatherIndex]]) / 100;
        int interval = DAY_TICKS / Math.max(1, crowd);
        this.spawnTimer = interval / 2 + GameEngine.randomInt(0, interval);
        for (int i = 0; i < this.customerSlots.length; i++) {
            if (this.customerSlots[i].state == 0) {
                this.passersBy++;
                this.customerSlots[i].walk(this.levelConfig.getPrices(true), false);
                return;
            }
        }
    }

    /**
     * A passer-by at the front of the queue buys by the price against the temperature, the
     * satisfaction here and the stand. A buyer queues, unless the stand is out of stock or five
     * are waiting already.
     */
    void passStand(Customer customer) {
        int fair = fairPrice();
        int chance = (2 * fair - this.price) * (50 + this.satisfaction[this.levelConfig.level] / 2 + 10 * this.standIndex) / fair;
        if (GameEngine.randomInt(0, 99) >= chance) {
            return;
        }
        if (this.service.phase == 3) {
            ++this.lostCounts[this.levelConfig.level];
            this.lostCustomers++;
        } else if (this.service.customers.size() >= 5) {
            this.missedOverflow++;
        } else {
            customer.state = 2;
            this.service.addCustomer(customer);
        }
    }

    /** The served customer takes the cup and the money is paid. */
    public void startSale() {
        this.cash += this.price;
        this.soldTotal++;
        this.bobOffset = -BOB_TICKS;
        this.stateChanged = true;
    }

    /**
     * What a served customer thinks, as a bubble flag: the wait first, then the price against the
     * temperature, then the recipe. A happy customer makes the stand better known here.
     */
    int thoughtsOf(int waited) {
        int thought = 3;
        if (waited > (this.upgrades[0] ? 2 : 1) * WAIT_TICKS) {
            thought = 0;
        } else if (this.price > fairPrice()) {
            thought = 1;
        } else if (this.costs[0] < 3 || this.costs[0] > 8 || this.costs[2] < 2 || this.costs[2] > 6 || this.costs[1] < getTemperature() / 10) {
            thought = 2;
        } else {
            int level = this.levelConfig.level;
            this.awareness[level] = Math.min(750, this.awareness[level] + 2);
        }
        this.thoughts[thought]++;
        return thought == 3 ? 16 : 1 << thought;
    }

    /** The price a cup may cost at today's temperature without complaint. */
    private int fairPrice() {
        return getTemperature() * 5;
    }

    private int served() {
        return this.thoughts[0] + this.thoughts[1] + this.thoughts[2] + this.thoughts[3];
    }

    /** Percent of today's served customers who were happy. */
    public int satisfactionPercent() {
        return served() == 0 ? 0 : this.thoughts[3] * 100 / served();
    }

    /**
     * The remark on the day: the most frequent complaint unless praise outnumbers it (0 waiting, 1
     * price, 2 recipe), else 5 when fewer than half of the passers-by bought at a stand that could
     * look better, else 3, praise.
     */
    public int complaintType() {
        int worst = 0;
        for (int i = 1; i < 3; i++) {
            if (this.thoughts[i] > this.thoughts[worst]) {
                worst = i;
            }
        }
        if (this.thoughts[worst] > 0 && this.thoughts[worst] >= this.thoughts[3]) {
            return worst;
        }
        if (this.soldTotal * 2 < this.passersBy && this.standIndex < 2) {
            return 5;
        }
        return 3;
    }

    /**
     * Ends the day: pays the rent and the advertising, moves satisfaction and awareness here, turns
     * the date and draws the next weather. A game that ends is saved in its slot.
     */
    public void finish() {
        int level = this.levelConfig.level;
        this.cash -= this.levelConfig.rent + this.adBudget;
        if (served() > 0) {
            this.satisfaction[level] = (this.satisfaction[level] + satisfactionPercent()) / 2;
        }
        this.awareness[level] = Math.min(750, this.awareness[level] + this.adBudget / 50);
        this.dayCounter++;
        this.weatherIndex = this.levelConfig.nextEventIndex();
        if (!canGoOn()) {
            this.gameMode = 2;
        } else if (this.phase != 0 && this.dayCounter >= CAMPAIGN_DAYS) {
            this.gameMode = 3;
        } else {
            this.gameMode = 1;
        }
        if (this.gameMode != 1) {
            persist(false, this.phase == 0 ? 2 : 3);
        }
        this.state = 1;
        this.stateChanged = true;
    }

    /** The cash can buy the smallest packs that the stock lacks for a pitcher and a cup. */
    private boolean canGoOn() {
        int[] needed = new int[]{this.costs[0], this.costs[1], this.costs[2], 1};
        int cost = 0;
        for (int i = 0; i < 4; i++) {
            int missing = needed[i] - this.stock[i];
            if (missing > 0) {
                cost += (missing + packUnits[i][0] - 1) / packUnits[i][0] * packPrices[i][0];
            }
        }
        return this.cash >= cost;
    }
}

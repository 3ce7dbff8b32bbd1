package unnamed;

/**
 * A passer-by at the stand. State 0 is a free slot, 1 walks along a path, 2 waits in the queue and
 * 3 is being served. x and y are world units, 24 a tile.
 */
public final class Customer {
    /** World units walked in one tick. */
    private static final int SPEED = 3;

    public int state;
    public int x;
    public int y;
    /** The thought bubble: 1 waited too long, 2 price too high, 4 bad recipe, 16 happy. */
    public int flags;
    private GameModel game;
    private int[] path;
    private int waypoint;
    private boolean leaving;
    private int waited;
    private int direction;
    private int steps;

    public Customer(GameModel game) {
        this.game = game;
    }

    /** Walks along the waypoints of path; an arriving customer starts at its first point. */
    void walk(int[] path, boolean leaving) {
        this.path = path;
        this.waypoint = 0;
        this.leaving = leaving;
        this.state = 1;
        if (!leaving) {
            this.x = path[0];
            this.y = path[1];
            this.flags = 0;
            this.waited = 0;
        }
    }

    /** One tick: a walker takes a step, and on passing the front of the queue may stop to buy. */
    void update() {
        if (this.state == 2 || this.state == 3) {
            this.waited++;
        } else if (this.state == 1) {
            int dx = this.path[this.waypoint * 2] - this.x;
            int dy = this.path[this.waypoint * 2 + 1] - this.y;
            if (dx == 0 && dy == 0) {
                this.waypoint++;
                if (this.waypoint * 2 >= this.path.length) {
                    this.state = 0;
                    this.flags = 0;
                }
                return;
            }
            if (Math.abs(dx) >= Math.abs(dy)) {
                this.direction = dx > 0 ? 0 : 1;
            } else {
                this.direction = dy > 0 ? 2 : 3;
            }
            this.x += Math.max(-SPEED, Math.min(SPEED, dx));
            this.y += Math.max(-SPEED, Math.min(SPEED, dy));
            this.steps++;
            if (!this.leaving && this.x == this.game.levelConfig.queueX && this.y == this.game.levelConfig.queueY) {
                this.game.passStand(this);
            }
        }
    }

    /** Frames 0 to 7 of client.png: two steps for each direction, +x, -x, +y and -y. */
    public int getFrame() {
        return this.direction * 2 + (this.state == 1 ? this.steps / 4 % 2 : 0);
    }

    /** The cup is handed over: the customer thinks of the wait, the price and the recipe. */
    public void serve() {
        this.flags = this.game.thoughtsOf(this.waited);
    }

    /** Leaves the queue and walks away along one of the location's leaving paths. */
    public void dismiss() {
        walk(this.game.levelConfig.getPrices(false), true);
    }
}

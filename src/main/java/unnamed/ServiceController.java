/*
 * Runs the serving cycle at a stand as a state machine stepped by update. Phase 0 waits for a
 * customer and checkStock, and phase 1 counts down saleTicks and serves the first customer. Phase
 * 2 waits out the price steps after endSale, phase 4 waits for resource 1, and phase 3 has no
 * case, so update does nothing there. pendingSales counts down the sales left from cupsPerPitcher;
 * at zero, endSale picks outcome 1 or 2, and outcome 2 moves phase 2 to phase 3 with the queued
 * customers counted lost and dismissed.
 */
package unnamed;

import java.util.Vector;

public final class ServiceController {
   public int phase;
   public Vector customers;
   private GameModel game;
   public int outcome;
   public int pendingSales;
   private int timer;
   private int dayTicks;
   private int nextPrice;
   private int priceWait;
   private int soldCount;

   public ServiceController(GameModel inGame) {
      this.customers = new Vector();
      this.game = inGame;
      this.customers.ensureCapacity(5);
      this.dayTicks = 1;
      this.nextPrice = 1;
      this.phase = 0;
   }

   public int indexOfCustomer(Customer customer) {
      return this.customers.indexOf(customer);
   }

   public void addCustomer(Customer customer) {
      this.customers.addElement(customer);
   }

   public void removeCustomer(Customer customer) {
      this.customers.removeElement(customer);
   }

   public void startDay() {
      this.game.setResource(2, this.game.costs[2]);
      this.game.setResource(0, this.game.costs[0]);
      this.pendingSales = this.cupsPerPitcher(this.game.costs[1]);
      this.outcome = 0;
   }

   public void endSale() {
      this.game.stateChanged = true;
      this.dayTicks = 1;
      this.nextPrice = 1;
      // Outcome 1 needs resources 2 and 0 at or above their costs and starts the price-step wait
      // at priceWaitTicks; anything less gives outcome 2.
      if (this.game.getResource(2) >= this.game.costs[2] && this.game.getResource(0) >= this.game.costs[0]) {
         this.outcome = 1;
         this.priceWait = this.game.priceWaitTicks;
         this.game.setResource(2, this.game.costs[2]);
         this.soldCount = 0;
         this.nextPrice = this.game.priceWaitTicks + this.game.costs[0] * this.game.ticksPerStep;
      } else {
         this.outcome = 2;
      }

   }

   private boolean checkStock() {
      boolean returnValue = true;
      // Without resource 3, or short of resource 1 while upgrades[1] is false, every waiting
      // customer is counted lost and dismissed, and the phase becomes 3.
      if (this.game.getResource(3) < 1 || !this.game.upgrades[1] && this.game.getResource(1) < this.game.costs[1]) {
         returnValue = false;

         for(this.phase = 3; !this.customers.isEmpty(); ) {
            Customer customer = (Customer)this.customers.firstElement();
            if (customer != null) {
               ++this.game.lostCounts[this.game.levelConfig.level];
               this.game.lostCustomers++;
               this.removeCustomer(customer);
               customer.dismiss();
            }
         }

         return returnValue;
      }

      // With upgrades[1] set, a shortage only waits in phase 4 and keeps the customers.
      if (this.game.upgrades[1] && this.game.getResource(1) < this.game.costs[1]) {
         this.phase = 4;
         returnValue = false;
      }

      return returnValue;
   }

   public int cupsPerPitcher(int ice) {
    // Uses integer arithmetic, and ice must not be 10. Ice 5 gives 15 + (100 − 75) / 5 = 20; ice 0
    // gives 10.
    int baseDemand = 10 + (10 * ice) / 10;

    return baseDemand + ((100 - (10 - ice) * baseDemand) / (10 - ice));
   }

   public void advancePrice() {
      this.game.stateChanged = true;
      // Each call while soldCount differs from costs[0] restarts the wait at ticksPerStep. The
      // call after the last step refills pendingSales and sets outcome 0, which sends phase 2 back
      // to phase 0. With costs[0] at 2, that is priceWaitTicks plus two ticksPerStep waits.
      if (this.soldCount != this.game.costs[0]) {
         this.priceWait = this.game.ticksPerStep;
         this.game.setResource(0, 1);
         ++this.soldCount;
      } else {
         this.pendingSales = cupsPerPitcher(this.game.costs[1]);
         this.outcome = 0;
      }

   }

   public void update() {
      Customer customer;
      switch(this.phase) {
         case 0:
            if (!this.customers.isEmpty() && this.checkStock()) {
               customer = (Customer)this.customers.firstElement();
               if (customer != null) {
                  customer.state = 3;
                  this.game.startSale();
                  this.phase = 1;
                  // saleTicks must be at least 1, since phase 1 finishes only when the decremented
                  // timer equals exactly 0.
                  this.timer = this.game.saleTicks;
               }
            }
            break;
         case 1:
            --this.timer;
            if (this.timer == 0) {
               this.game.stateChanged = true;
               this.game.setResource(3, 1);
               this.game.setResource(1, this.game.costs[1]);
               --this.pendingSales;
               customer = (Customer)this.customers.firstElement();
               customer.serve();
               this.removeCustomer(customer);
               customer.dismiss();
               this.checkStock();
               // Serving the last pending sale closes the batch through endSale; otherwise the
               // next customer is taken in phase 0.
               if (this.pendingSales == 0) {
                  this.phase = 2;
                  this.endSale();
               } else {
                  this.phase = 0;
               }
            }
            break;
         case 2:
            ++this.dayTicks;
            --this.priceWait;
            if (this.priceWait == 0) {
               this.advancePrice();
            }

            if (this.outcome == 0) {
               this.phase = 0;
            }

            if (this.outcome == 2) {
               this.phase = 3;

               while (!this.customers.isEmpty()) {
                  customer = (Customer)this.customers.firstElement();
                  if (customer != null) {
                     ++this.game.lostCounts[this.game.levelConfig.level];
                     this.game.lostCustomers++;
                     this.removeCustomer(customer);
                     customer.dismiss();
                  }
               }
            }
            break;
         case 4:
            // Phase 4 is left only once resource 1 reaches costs[1], for phase 2 if no sales are
            // pending and for phase 0 otherwise.
            if (this.game.getResource(1) >= this.game.costs[1]) {
               if (this.pendingSales == 0) {
                  this.phase = 2;
                  this.endSale();
               } else {
                  this.phase = 0;
               }
            }
      }

   }
}

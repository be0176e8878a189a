// Stand-in for the outside chain library that app.mellafen's step runs in: a chain and its steps.
package o7;

public class Chain {

    public abstract static class Step {
        public final Chain chain;

        public Step(Chain chain) {
            this.chain = chain;
        }

        public abstract Object perform(Chain chain);
    }
}

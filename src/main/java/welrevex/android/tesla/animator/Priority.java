/*
 * Ranked animation levels whose value AnimatorHelper compares against the configured threshold;
 * All's 100 lies above every other level.
 */
package welrevex.android.tesla.animator;

public enum  Priority {
    None(0),
    Basic(1),
    Fluent(2),
    Enhance(3),
    Excellent(4),
    MachineDependentPerformance(5),
    All(100);
    private Priority(int value){
        this.value=value;
    }
    public int value;
}

// Stand-in for a class whose real name is hidden in the original build; it does nothing.
package u7;

public class e_2 {
    public e_2() {
    }

    public void e() {
    }
}

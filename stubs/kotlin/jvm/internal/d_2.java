// Stand-in for the Kotlin stdlib's ClassReference under its shrunk name: d = the simple name.
package kotlin.jvm.internal;

public class d_2 {
    private final Class<?> jClass;

    public d_2(Class<?> jClass) {
        this.jClass = jClass;
    }

    public String d() {
        return jClass.getSimpleName();
    }
}

// Stand-in for the Kotlin stdlib's Ref.ObjectRef under its shrunk name: b = the element.
package kotlin.jvm.internal;

public final class r_2 {
    public Object b;
}

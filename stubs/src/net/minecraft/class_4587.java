// Stand-in for Minecraft 1.21.1 client/util/math/MatrixStack: a stack of translations, tied to the draw
// context it belongs to so that models drawn through it are recorded there.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    private final Deque<double[]> stack = new ArrayDeque<>();
    public final class_332 owner;

    public class_4587(class_332 owner) {
        this.owner = owner;
        stack.push(new double[3]);
    }

    /** push() */
    public void method_22903() { stack.push(stack.peek().clone()); }

    /** pop() */
    public void method_22909() { stack.pop(); }

    /** translate(x, y, z) */
    public void method_22904(double x, double y, double z) {
        double[] t = stack.peek();
        t[0] += x; t[1] += y; t[2] += z;
    }

    public double[] translation() { return stack.peek().clone(); }
}

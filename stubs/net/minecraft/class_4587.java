// Stand-in for Minecraft's MatrixStack (class_4587): a stack of pose and normal matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Quaternionfc;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    public class_4665 method_23760() {
        return stack.peek();
    }

    public void method_22903() {
        class_4665 top = stack.peek();
        stack.push(new class_4665(new Matrix4f(top.method_23761()), new Matrix3f(top.method_23762())));
    }

    public void method_22909() {
        stack.pop();
    }

    public void method_46416(float x, float y, float z) {
        stack.peek().method_23761().translate(x, y, z);
    }

    public void method_22905(float x, float y, float z) {
        // Only the pose is scaled; Minecraft also adjusts the normal matrix, inversely for
        // non-uniform scales.
        stack.peek().method_23761().scale(x, y, z);
    }

    public void method_22907(Quaternionfc rotation) {
        stack.peek().method_23761().rotate(rotation);
        stack.peek().method_23762().rotate(rotation);
    }

    public void method_34425(Matrix4fc matrix) {
        stack.peek().method_23761().mul(matrix);
    }

    /** One level of the stack. */
    public record class_4665(Matrix4f method_23761, Matrix3f method_23762) {
    }
}

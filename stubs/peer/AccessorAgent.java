// Stand-in for what Fabric's mixin does to the mod's static accessors: a Java agent (-javaagent) that,
// as each accessor interface of wtf.smokevisuals.mixin loads, gives every static @Accessor getter the
// body the accessor mixin would: it reads the named static field of the @Mixin target class.
// The start and the tests run with it; the stand-in applies no other mixin.
package peer;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodNode;

public final class AccessorAgent implements ClassFileTransformer {
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String ACCESSOR = "Lorg/spongepowered/asm/mixin/gen/Accessor;";

    public static void premain(String args, Instrumentation instrumentation) {
        instrumentation.addTransformer(new AccessorAgent());
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (name == null || !name.startsWith("wtf/smokevisuals/mixin/")) return null;
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        String target = target(node);
        if (target == null || (node.access & Opcodes.ACC_INTERFACE) == 0) return null;
        boolean changed = false;
        for (MethodNode method : node.methods) {
            String field = value(method.visibleAnnotations, ACCESSOR);
            // Only static, argument-free getters with an explicit field name are rewritten; a
            // setter, or an accessor whose field Mixin would infer from a name such as getFoo,
            // keeps its own body.
            if (field == null || (method.access & Opcodes.ACC_STATIC) == 0 || !method.desc.startsWith("()")) continue;
            Type type = Type.getReturnType(method.desc);
            InsnList body = new InsnList();
            body.add(new FieldInsnNode(Opcodes.GETSTATIC, target, field, type.getDescriptor()));
            body.add(new InsnNode(type.getOpcode(Opcodes.IRETURN)));
            method.instructions = body;
            method.tryCatchBlocks.clear();
            method.localVariables = null;
            changed = true;
        }
        if (!changed) return null;
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        return writer.toByteArray();
    }

    private static String target(ClassNode node) {
        for (java.util.List<AnnotationNode> list : java.util.Arrays.asList(node.invisibleAnnotations, node.visibleAnnotations)) {
            if (list == null) continue;
            for (AnnotationNode annotation : list) {
                if (!annotation.desc.equals(MIXIN) || annotation.values == null) continue;
                for (int i = 0; i + 1 < annotation.values.size(); i += 2) {
                    if (annotation.values.get(i).equals("value")) {
                        // Only the first class in @Mixin's value is used, so a target named only
                        // by string in targets is not found here, unlike Mixin.
                        return ((Type) ((java.util.List<?>) annotation.values.get(i + 1)).get(0)).getInternalName();
                    }
                }
            }
        }
        return null;
    }

    private static String value(java.util.List<AnnotationNode> annotations, String desc) {
        if (annotations == null) return null;
        for (AnnotationNode annotation : annotations) {
            if (annotation.desc.equals(desc) && annotation.values != null) return (String) annotation.values.get(1);
        }
        return null;
    }
}

/*
 * Stand-in for the host part of ART's java.io.FileDescriptor that the engine reaches by reflection: the hidden
 * accessor getInt$() (ProtectWorker looks it up when it is made, to protect the descriptors the SOCKS client sends).
 * The host JVM's FileDescriptor has no such method; install() adds it (private, returning the descriptor number) by
 * redefining the class through a Java agent attached from a helper process. Needs the JVM option
 * -XX:+AllowRedefinitionToAddDeleteMethods (surefire's argLine in pom.xml).
 * A redefinition can add private methods only, which the engine cannot invoke (ART's getInt$ is public): so the build
 * (pom.xml, process-test-classes) also writes FileDescriptor with a public getInt$ (main --patch DIR) for the test JVM's
 * --patch-module java.base=DIR; then install() finds the method and has nothing to do.
 */
package stubs.engine;

import com.sun.tools.attach.VirtualMachine;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.instrument.ClassDefinition;
import java.lang.instrument.Instrumentation;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public final class ArtFileDescriptor {
    /** Adds FileDescriptor.getInt$() to this JVM unless it has it. */
    public static synchronized void install() throws Exception {
        try {
            FileDescriptor.class.getDeclaredMethod("getInt$");
            return;
        } catch (NoSuchMethodException absent) {
            // added below
        }
        File jar = File.createTempFile("art-file-descriptor", ".jar");
        jar.deleteOnExit();
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().putValue("Agent-Class", ArtFileDescriptor.class.getName());
        manifest.getMainAttributes().putValue("Can-Redefine-Classes", "true");
        new JarOutputStream(new FileOutputStream(jar), manifest).close(); // the agent class itself is on the class path
        String java = new File(System.getProperty("java.home"), "bin/java").getAbsolutePath();
        Process attach = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), ArtFileDescriptor.class.getName(),
                String.valueOf(ProcessHandle.current().pid()), jar.getAbsolutePath()).inheritIO().start();
        if (attach.waitFor() != 0) throw new IllegalStateException("agent not attached");
        FileDescriptor.class.getDeclaredMethod("getInt$");
    }

    /** The helper process: a JVM may not attach an agent to itself by default. With --patch DIR: the build step. */
    public static void main(String[] args) throws Exception {
        if (args[0].equals("--patch")) {
            File file = new File(args[1], "java/io/FileDescriptor.class");
            file.getParentFile().mkdirs();
            java.nio.file.Files.write(file.toPath(), withGetInt(Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL));
            return;
        }
        VirtualMachine vm = VirtualMachine.attach(args[0]);
        try {
            vm.loadAgent(args[1]);
        } finally {
            vm.detach();
        }
    }

    public static void agentmain(String args, Instrumentation instrumentation) throws Exception {
        instrumentation.redefineClasses(new ClassDefinition(FileDescriptor.class, withGetInt(Opcodes.ACC_PRIVATE | Opcodes.ACC_FINAL)));
    }

    /** This JVM's FileDescriptor class with getInt$() added. */
    private static byte[] withGetInt(int access) throws Exception {
        byte[] original;
        try (InputStream in = Object.class.getResourceAsStream("/java/io/FileDescriptor.class")) {
            original = in.readAllBytes();
        }
        ClassReader reader = new ClassReader(original);
        ClassWriter writer = new ClassWriter(reader, 0);
        reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
            @Override
            public void visitEnd() {
                MethodVisitor method = cv.visitMethod(access, "getInt$", "()I", null, null);
                method.visitCode();
                method.visitVarInsn(Opcodes.ALOAD, 0);
                method.visitFieldInsn(Opcodes.GETFIELD, "java/io/FileDescriptor", "fd", "I");
                method.visitInsn(Opcodes.IRETURN);
                method.visitMaxs(1, 1);
                method.visitEnd();
                super.visitEnd();
            }
        }, 0);
        return writer.toByteArray();
    }
}

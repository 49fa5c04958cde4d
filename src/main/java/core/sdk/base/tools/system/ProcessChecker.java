package core.sdk.base.tools.system;

public class ProcessChecker {

    public static boolean isMainProcess(String packageName, String processName) {
        return packageName != null && packageName.equals(processName);
    }
}

/*
 * Holds the 16 tag characters and a key for each, stored under the character's code. It maps an
 * index to its tag character and to its key for AesCipher.
 */
package lib.core.base.common.support.cipher;

import android.util.SparseArray;

import java.util.Random;

public class CipherKeys {
    public static final char[] HEX_CHARS =
            {'a', 'b', 'c','d','e','f','0','1','2','3','4','5','6','7','8','9'};
    /**
     * Keyed by char values, so get('a') and get(97) reach the same entry; its size is the 16
     * entries added below.
     */
    public static SparseArray<String> KEY_MAP = new SparseArray(16);

    static {
        KEY_MAP.put('a',"rz18efAXUbdiaO7k");
        KEY_MAP.put('b',"rz18efAXUbdiaE7k");
        KEY_MAP.put('c',"rz28efAXUbdiaO7k");
        KEY_MAP.put('d',"rz38efAXUbdiaE7k");
        KEY_MAP.put('e',"rU18efAXUbdiaE7k");
        KEY_MAP.put('f',"Rz18efAXybdiaE7k");
        KEY_MAP.put('0',"Rz18efBXUbdia07k");
        KEY_MAP.put('1',"Rz18efBXUbdiaE7k");
        KEY_MAP.put('2',"Rz18efBXUbdiaE8k");
        KEY_MAP.put('3',"Rz18efBXGbdiaE8k");
        KEY_MAP.put('4',"Rz19efBXGbdiaE8k");
        KEY_MAP.put('5',"Rz16efBXGbdiaE8k");
        KEY_MAP.put('6',"Rz12efBXGbdiaE8k");
        KEY_MAP.put('7',"Rz16efBXGEdiaE8k");
        KEY_MAP.put('8',"Rz16efBXGEdiaE9k");
        KEY_MAP.put('9',"Rz16efBXGEdiaZ9k");
    }

    /**
     * Indexes HEX_CHARS and returns the key for that character, e.g. 6 gives the key under '0'.
     * Any index of 16 or more gives null.
     */
    public static String lookupKey(int id){
        if(id<KEY_MAP.size()){
            return KEY_MAP.get(HEX_CHARS[id]);
        }
        return null;
    }

    public static int randomIndex(){
        Random random = new Random(System.currentTimeMillis());
        // Returns 0 to 15 inclusive, a valid index for both lookupKey and charAt.
        return random.nextInt(HEX_CHARS.length);
    }

    public static SparseArray<String> getKeyMap(){
        // Returns the shared map itself, so any change made through it affects every caller,
        // including decrypt.
        return KEY_MAP;
    }

    /**
     * Turns an index into the tag character that AesCipher appends. Unlike lookupKey, it throws
     * rather than returning null for 16 or more.
     */
    public static char charAt(int id){
        if(id<HEX_CHARS.length){
            return HEX_CHARS[id];
        }else{
            throw new IllegalArgumentException("ContentPrivateKey: out of index");
        }
    }
}

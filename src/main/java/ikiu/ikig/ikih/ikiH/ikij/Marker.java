/*
 * Empty marker interface with no members; it contributes only a type that classes can implement.
 */
package ikiu.ikig.ikih.ikiH.ikij;

public interface Marker {
}

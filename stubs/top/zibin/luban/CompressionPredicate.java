/*
 * Stand-in for Luban (top.zibin.luban), which no registry serves:
 * decides whether a path is compressed (true) or handed back as it is (false).
 */
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}

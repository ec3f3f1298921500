package LordeFen;

/**
 * Adds no members of its own to OperatingSystemUtil.
 */
class StackTraceUtils extends OperatingSystemUtil {
}

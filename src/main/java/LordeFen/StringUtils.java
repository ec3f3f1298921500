package LordeFen;

/**
 * Declares no members of its own beyond those of OperatingSystemUtil.
 */
class StringUtils extends OperatingSystemUtil {
}

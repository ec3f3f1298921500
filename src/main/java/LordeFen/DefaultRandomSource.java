/*
 * A SecureRandom that serves as RandomSource, as used by ByteUtils.randomBytes.
 */
package LordeFen;

import java.security.SecureRandom;

class DefaultRandomSource extends SecureRandom implements RandomSource {
}

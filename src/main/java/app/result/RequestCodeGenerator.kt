package app.result

import kotlin.random.Random

object RequestCodeGenerator: () -> Int
{
    // 2147418112 is Int.MAX_VALUE - 0xFFFF, so adding 0x10000 never overflows.
    override fun invoke(): Int
    {
        // random request code in [0x10000, Int.MAX_VALUE]
        return Random.nextInt(2147418112) + 0x10000
    }
}

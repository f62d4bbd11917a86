/*
 * Cancels a load according to kind, which is fixed at construction: 0 calls SvgDivImageLoader.c(),
 * and any other value calls DivRequestExecutor$Companion$STUB$1.a().
 */
package image;

import com.yandex.div.core.DivRequestExecutor$Companion$STUB$1;
import com.yandex.div.core.images.LoadReference;
import com.yandex.div.svg.SvgDivImageLoader;

public final class ImageLoadReference implements LoadReference {
    public final int kind;

    public ImageLoadReference(int kind) {
        this.kind = kind;
    }

    @Override
    public final void cancel() {
        switch (this.kind) {
            case 0:
                SvgDivImageLoader.c();
                return;
            default:
                DivRequestExecutor$Companion$STUB$1.a();
                return;
        }
    }
}

package sync.semaphore;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.internal.Segment;
import kotlinx.coroutines.internal.Symbol;

import java.util.concurrent.atomic.AtomicReferenceArray;

final class SemaphoreSegment extends Segment {

    private final AtomicReferenceArray e;

    public SemaphoreSegment(long id, SemaphoreSegment prev, int channels) {
        super(id, prev, channels);
        // Sized by the same SemaphoreKt.f() value that getNumberOfSlots() reports, so every slot index within
        // that count is valid.
        this.e = new AtomicReferenceArray(SemaphoreKt.f());
    }

    @Override
    public int getNumberOfSlots() {
        return SemaphoreKt.f();
    }

    @Override
    public void onCancellation(int index, Throwable cause, CoroutineContext context) {
        Symbol state = SemaphoreKt.c();
        // The cancelled slot is overwritten with the SemaphoreKt.c() symbol before onSlotCleaned() runs on
        // this segment.
        v().set(index, state);
        this.onSlotCleaned();
    }

    @Override
    public String toString() {
        return "SemaphoreSegment[id=" + this.id + ", hashCode=" + this.hashCode() + "]";
    }

    public final AtomicReferenceArray v() {
        return this.e;
    }
}

/*
 * Timer task that scrolls a WheelView a little on each run by changing its total scroll offset. It
 * sends the wheel's handler 1000 after each step and 3000 when it stops. The wheel's cancelFuture
 * is called on every stop, so the timer has to be scheduled through that wheel. remainingScroll
 * starts at Integer.MAX_VALUE as an unset marker and is filled from startY on the first run.
 */
package app.wheel;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

/**
 * 滚轮渐近式滚动任务：每次执行按剩余滚动量的 10% 移动（至少 1），
 * 剩余量不超过 1 时停止；到达边界时回退一步并停止。
 */
public final class WheelScrollTask extends TimerTask {
    /** 当前滚轮引用，提供位置读写与 handler 通信 */
    public final WheelView wheel;
    /** 初始要滚动的总距离（正负决定方向） */
    public int startY;
    /** 当前剩余滚动量（Integer.MAX_VALUE 表示尚未初始化，在首次 run 中将被设置） */
    public int remainingScroll;
    /** 每次执行时使用的移动单位（负数或正数表示滚动方向） */
    public int step;

    /**
     * @param wheel 要模拟滚动的滚轮实例
     * @param startY 要滚动的总距离（正负决定方向）
     */
    public WheelScrollTask(WheelView wheel, int startY) {
        this.wheel = wheel;
        this.startY = startY;
        this.remainingScroll = Integer.MAX_VALUE;
        this.step = 0;
    }

    @Override
    public final void run() {
        // 如果还未初始化剩余滚动量，设为 startY
        if (remainingScroll == Integer.MAX_VALUE) {
            // A startY equal to Integer.MAX_VALUE would look unset here too, but it is copied over
            // the same way.
            remainingScroll = startY;
        }
        // 根据当前的剩余滚动量计算本次移动的步长（向零靠拢，速度衰减）
        int adjust = (int) (remainingScroll * 0.1f); // 每次按剩余量的 10% 步进
        // 保证至少移动 1（且根据剩余量的符号确定方向）
        if (adjust == 0) {
            if (remainingScroll < 0) {
                adjust = -1;
            } else {
                adjust = 1;
            }
        }
        // The cast truncates toward zero. With startY 25 the steps go 2, 2, 2… while the remainder
        // shrinks: 25, 23, 21, 19. At a remainder of 9, 0.9 truncates to 0 and the step becomes 1.
        // A negative start gives the mirrored negative steps.
        step = adjust;

        // 当剩余量足够小（<=1）时，结束滚动并通知 handler
        if (Math.abs(remainingScroll) <= 1) {
            // The stop test uses the remainder before this run's step, so the step computed on the
            // final run is never applied.
            wheel.cancelFuture();
            wheel.getHandler().sendEmptyMessage(3000);
        } else {
            // The offset is moved before the bounds check, so an out-of-range step is applied
            // first and then undone.
            wheel.setTotalScrollY(wheel.getTotalScrollY() + step);

            // 检查是否到达边界，超过则回退一步并停止
            if (!wheel.isLoop()) {
                float itemHeight = wheel.getItemHeight();
                // Example: with initPosition 5, itemHeight 40 and 10 items, the limits are -200
                // and -(5 - 9) × 40 = 160.
                float limit = -(wheel.getInitPosition()) * itemHeight; // 上边界
                float bottomLimit = -(wheel.getInitPosition() - (wheel.getItemsCount() - 1)) * itemHeight; // 下边界
                // Both tests include equality, so landing exactly on a limit also rolls the step
                // back.
                if (wheel.getTotalScrollY() <= limit || wheel.getTotalScrollY() >= bottomLimit) {
                    // Undoing the step keeps the offset inside the limits when scrolling ends at a
                    // boundary.
                    wheel.setTotalScrollY(wheel.getTotalScrollY() - step);
                    wheel.cancelFuture();
                    wheel.getHandler().sendEmptyMessage(3000);
                    return;
                }
            }

            // The redraw message is sent before the remainder is reduced, and both happen only for
            // a step that stays in range.
            wheel.getHandler().sendEmptyMessage(1000);
            // 更新剩余的滚动量
            remainingScroll -= step;
        }
    }
}

/*
 * Turns an integer strategy code into a new ADStrategy: 1 gives DefaultStrategy, 2
 * SequentialRatioStrategy, 3 RandomCycleRatioStrategy, and any other code DefaultStrategy.
 */
package com.yr.common.ad.strategy;

import com.yr.common.ad.ADStrategy;

public class ADStrategyFactory {

    /**
     * 创建策略
     *
     * @param strategy 策略类型
     * @param positionKey 广告位
     *
     * @return 独立的策略实例
     */
    public static ADStrategy create(int strategy, String positionKey) {
        switch (strategy) {
            case 1:
                return new DefaultStrategy();
            case 2:
                return new SequentialRatioStrategy(positionKey);
            case 3:
                return new RandomCycleRatioStrategy(positionKey);
            default:
                return new DefaultStrategy();
        }
    }

    /**
     * 创建策略
     *
     * @param strategy 策略类型
     *
     * @return 独立的策略实例
     */
    public static ADStrategy create(int strategy) {
        // Passes the default position key, which is the same value both keyed strategies use in
        // place of a null or empty key.
        return create(strategy, RandomCycleRatioStrategy.DEFAULT_KEY);
    }
}

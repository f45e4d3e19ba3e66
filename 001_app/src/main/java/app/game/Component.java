package app.game;

import app.geometry.SpriteBatch;

/**
 * A per-frame unit: BaseScreen draws each one, then updates it, and drops it when update returns
 * false.
 */
public interface Component {
    /**
     * Обновляет состояние компонента.
     *
     * @param delta Время с прошлого кадра.
     * @return {@code false}, если компонент больше не нужно рисовать и обновлять.
     */
    boolean update(float delta);

    /**
     * Рисует компонент.
     *
     * @param batch Наборщик спрайтов.
     */
    void draw(SpriteBatch batch);
}

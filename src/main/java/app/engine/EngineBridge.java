package app.engine;

import api.EngineApi;

import app.chess.core.Move;

/**
 * 象棋引擎桥接类，负责管理引擎与外部交互。
 * 持有 {@link UcciEngine} 的实例和当前搜索状态，提供对引擎的初始化、走法发送、搜索控制及事件监听。
 *
 */
public class EngineBridge implements EngineApi {

    // 搜索状态标志，true 表示正在进行搜索
    boolean searching = false;
    // 象棋引擎实例，用于实际与底层 UCCI 引擎通信
    private UcciEngine engine = UcciEngine.getInstance();
    // 默认搜索深度，可通过 setDepth 修改
    private int depth = 4;

    /**
     * @see UcciEngine#addMove(String)
     */
    @Override
    public void addMove(String move) {
        // 直接转发到底层引擎
        engine.addMove(move);
    }

    /**
     * 启动底层 Ucci 引擎（若尚未启动）。
     * @return 引擎路径，出错时为以 "_Er:" 开头的错误信息
     */
    @Override
    public String startEngine() {
        // Starts the engine only on the first call. A failed start leaves no process, so a later
        // call tries again.
        return engine.startEngine();
    }

    /**
     * <pre>
     * 悔棋一手。
     * 调用底层引擎的悔棋方法，将上一步从内部局面中撤销。
     * </pre>
     */
    @Override
    public void undoMove() {
        // 撤销一步棋
        engine.takeBackMove();
    }

    /**
     * @param depth 搜索深度，默认 4
     */
    @Override
    public void setDepth(int depth) {
        // No range check. The new depth is used by the next search or makeMove.
        this.depth = depth;
    }

    /**
     * 启动当前深度下的搜索流程。已有搜索进行时忽略。
     */
    @Override
    public synchronized void search() {
        if (this.searching) {
            return;
        }

        this.searching = true;
        // The flag stays set while startSearch may pause before sending its commands.
        engine.startSearch(depth);
        this.searching = false;
    }

    /**
     * 设置引擎输出事件回调。
     * @param listener 引擎输出事件监听器，在有最佳走法时由引擎通知
     */
    @Override
    public void setListener(EngineEvent listener) {
        engine.setListener(listener);
    }

    /**
     * 将一步走法应用到引擎内部局面。
     *
     * @param from 走子前源位置
     * @param to   走子后目标位置
     * @param skip 是否跳过重复局面检查
     *
     * @return 总是 true
     */
    @Override
    public boolean makeMove(Move from, Move to, boolean skip) {
        // Mirroring, if enabled, is applied inside applyMove, not here.
        String move = Move.toNotation(from, to);
        // Each call also sends "go", so every applied move starts a new search at the current
        // depth.
        engine.applyMove(move, depth, skip);

        return true;
    }

    /**
     * 重置引擎内部棋局状态。
     */
    @Override
    public void reset() {
        engine.resetGame();
    }

    /**
     * 关闭引擎：退出进程，资源清理后引擎无法再使用。
     */
    @Override
    public void shutdown() {
        engine.quitEngine();
    }
}

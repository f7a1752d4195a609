/*
 * Drives a local UCCI engine process through its standard streams and turns its replies into
 * best-move callbacks. startEngine launches the process and starts a reader thread that passes
 * each output line to handleLine, which completes the ucci and isready handshake and hands
 * bestmove results to the listener. A watchdog thread sends stop if a search outlives a random
 * timeout. Moves build up in commandLine, which is resent as the full position before each go
 * command, while book holds the moves given to addMove so that a repeating best move can be banned
 * and searched again.
 */
package app.engine;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Random;

import app.chess.core.Move;
import chess.MoveLog;
import app.assets.Assets;

/**
 * 基于 UCCI 协议的中国象棋引擎封装类。
 * <p>
 * 该类负责与本地 UCCI 引擎进程进行通信，包括走法输入、搜索控制、事件回调等。
 *
 * 主要功能：
 *  - 启动/关闭底层引擎进程
 *  - 发送走法、启动/停止搜索、获取最佳走法
 *  - 通过事件机制通知引擎输出结果
 *  - 记录走法，禁止导致重复局面的最佳走法
 *
 */
public class UcciEngine {

	/**
	 * 单例实例
	 */
	private static UcciEngine instance;

	/**
	 * 底层 UCCI 引擎进程的标准输入输出。
	 */
	private Process process;
	// write
	private BufferedOutputStream stdin;
	// read
	private Thread readerThread;
	private Thread watchdogThread;
	// 标识引擎是否正常运行
	private boolean running;

	/**
	 * 引擎 Path
	 */
	private String enginePath;

	/**
	 * 是否已向引擎发送搜索命令
	 */
	private boolean inSearch;

	/**
	 * 引擎结果监听器
	 */
	private EngineEvent listener;
	/**
	 * 锁对象，用于线程同步（等待/通知搜索完成）
	 */
	private Object moveLock = new Object();

	/**
	 * 基础延迟，单位：秒
	 * 若引擎正常产生最佳走法（bestmove），监视线程的等待被提前唤醒
	 */
	private final int baseDelaySeconds = 45;
	/**
	 * 最大延迟（不含），单位：秒
	 * 用于限制搜索时间，防止卡死
	 */
	private final int maxDelaySeconds = 61;

	// 搜索进行中，监视线程超时后发送 stop
	private boolean searching;

	// 悔棋时用于交替撤销走法记录的标志
	private boolean pondering = false;
	/**
	 * Set by each applyMove; when true, handleLine passes a bestmove to the listener even if it
	 * would repeat a position.
	 */
	boolean skipBook;
	// 当前搜索深度
	private int depth = 4;

	/**
	 * ABI 列表
	 */
	private final String[] supportedAbis = {"arm64-v8a", "armeabi-v7a", "armeabi", "x86", "x86_64"};
	/**
	 * Hands a new search to the watchdog: applyMove sets searching under this lock and notifies,
	 * and the watchdog waits here until searching is true.
	 */
	private Object readyLock = new Object();

	/**
	 * 开始搜索前等待的超时时间（毫秒）。
	 * 若尚未发送搜索命令，则最多等待指定毫秒后继续发送命令。
	 */
	private int readyTimeoutMillis = 10;

	/**
	 * 标记是否需要将所有走法取镜像。
	 */
	private boolean encodeMoves = false;


	// 走法记录，用于检查重复局面
	private final MoveLog book = new MoveLog();

	/**
	 * Resent in full before every go; each move is appended as a space plus the move, and
	 * takeBackMove relies on this when it cuts off the last five characters.
	 */
	private final StringBuffer commandLine = new StringBuffer("position startpos moves");

	// 用于监视线程的随机等待时长
	private Random random;

	private UcciEngine() {
		this.random = new Random();
	}

	/**
	 * 获取单例实例（线程安全）。
	 */
	public static UcciEngine getInstance() {
		// Both checks run while the class lock is held, so one instance exists until quitEngine
		// clears it and the next call builds a new one.
		synchronized (UcciEngine.class) {
			if (instance == null) {
				synchronized (UcciEngine.class) {
					if (instance == null) {
						instance = new UcciEngine();
					}
				}
			}

			return instance;
		}
	}

	/**
	 * 启动引擎读取线程。
	 * 启动停止监视线程。
	 */
	private void startThreads() {
		running = true;
		watchdogThread = new Thread(this::runWatchdogThread);
		watchdogThread.start();
		readerThread = new Thread(this::readEngineOutput);
		readerThread.start();
	}

	/**
	 * 监视线程入口。
	 */
	private void runWatchdogThread() {
		runStopWatchdog();
	}

	/**
	 * 引擎输出读取线程。
	 */
	private void readEngineOutput() {
		if (process == null) return;

		InputStream stdout = this.process.getInputStream();

		BufferedReader reader = new BufferedReader(new InputStreamReader(stdout), 4092);
		String line;
		try {
			// Reading stops when the engine closes its output, when running turns false or when
			// this thread is interrupted; an IOException prints its trace and ends the thread.
			while (running) {
				line = reader.readLine();
				if (line == null) {
					break;
				}
				if (Thread.currentThread().isInterrupted()) break;
				handleLine(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void runStopWatchdog() {
		try {
			while (running) {
				synchronized (readyLock) {
					// Only the notify from applyMove wakes this wait, which arms one timeout per
					// search; searching also shows a search that began while this thread was busy.
					while (!searching) readyLock.wait(); // 等待新的搜索开始
				}
				synchronized (moveLock) {
					// nextInt(16) yields 0 to 15, so each search gets a timeout of 45 to 60
					// seconds.
					int delaySeconds = baseDelaySeconds + random.nextInt(maxDelaySeconds - baseDelaySeconds);
					// An accepted bestmove or resetGame clears searching and notifies moveLock,
					// which ends this wait early; the check before waiting skips the wait when the
					// result has already arrived.
					if (searching) moveLock.wait(delaySeconds * 1000);
					if (searching) {
						searching = false;
						sendCommand("stop");
					}
				}
			}
		} catch (InterruptedException e) {
			// quitEngine interrupts the wait to end this thread.
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向引擎发送 UCCI 命令。
	 *
	 * @param cmd 命令字符串（如 "isready"、"go depth 8"）
	 */
	private void sendCommand(String cmd) {
		// Each command ends with a newline and is flushed at once; while running is false, before
		// startEngine or after quitEngine, nothing is written.
		cmd = cmd + '\n';
		try {
			if (!running) return;
			stdin.write(cmd.getBytes());
			stdin.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void startSearch(int iDepth) {
		this.encodeMoves = true;
		this.pondering = true;
		this.depth = iDepth;

		// 等待搜索命令发出（或直到超时）
		long deadline = System.currentTimeMillis() + this.readyTimeoutMillis;
		// inSearch is checked before each sleep, so with the 10 ms timeout the loop sleeps at most
		// one 300 ms step.
		while (!inSearch && deadline > System.currentTimeMillis()) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException ignored) {
			}
		}

		inSearch = true;
		sendCommand(commandLine.toString());
		// 按指定深度开始搜索
		sendCommand("go depth " + this.depth);
	}

	/**
	 * 增加待计算的走法
	 *
	 * @param move 走法
	 */
	public void addMove(String move) {
		// Once startSearch has run, incoming moves are mirrored first, and that mirrored form goes
		// into both commandLine and book.
		if (this.encodeMoves) move = Move.mirror(move);
		this.commandLine.append(" ").append(move);

		this.book.push(move);
	}

	/**
	 * 初始化并启动底层 UCCI 引擎进程，同时启动读取线程和监视线程。
	 * 若引擎已在运行则直接返回。
	 */
	public synchronized String startEngine() {
		if (process == null) {
			try {
				File fileDir = Assets.getInstance().getFilesDir();
				String fileName = new File(fileDir.getPath(), "libgdx-util.so").getAbsolutePath();

				this.enginePath = fileName;

				process = new ProcessBuilder(this.enginePath).start();
				OutputStream stdin = process.getOutputStream();
				this.stdin = new BufferedOutputStream(stdin);

				startThreads();
				sendCommand("ucci");
			} catch (IOException e) {
				// On failure process stays null, so a later call tries the launch again; the
				// returned string is _Er: followed by the exception message.
				enginePath = "_Er:" + e.getMessage();
			}
		}
		return enginePath;
	}

	/**
	 * 应用一步棋并启动搜索。
	 *
	 * @param move    走法字符串（横纵坐标）
	 * @param iDepth  搜索深度
	 * @param bIgnore 是否跳过重复局面检查
	 */
	public void applyMove(String move, int iDepth, boolean bIgnore) {
		String moveNum = move;
		if (this.encodeMoves) moveNum = Move.mirror(move);

		this.skipBook = bIgnore;
		this.depth = iDepth;
		this.inSearch = true;

		commandLine.append(" ").append(moveNum);
		sendCommand(commandLine.toString());
		// 按指定深度开始搜索
		sendCommand("go depth " + this.depth);

		// 唤醒监视线程，同步设置 searching=true 并 notify
		synchronized (readyLock) {
			searching = true;
			readyLock.notify();
		}

	}

	/**
	 * 重置引擎内部棋局状态。
	 */
	public void resetGame() {
		encodeMoves = false;
		depth = 4;
		book.clear();
		pondering = inSearch = false;
		sendCommand("stop");
		// The stopped search's bestmove is ignored, so its timer is ended here.
		synchronized (moveLock) {
			searching = false;
			moveLock.notify();
		}
		this.commandLine.delete(0, this.commandLine.length());
		this.commandLine.append("position startpos moves");
	}

	/**
	 * 注册引擎输出事件监听器，当有最佳走法时由读取线程触发回调。
	 *
	 * @param listener 引擎回调接口
	 */
	public void setListener(EngineEvent listener) {
		this.listener = listener;
	}

	/**
	 * 发送 quit 命令关闭引擎，停止线程并重置单例。
	 */
	public void quitEngine() {
		// quit is sent before running is cleared because sendCommand drops commands once running
		// is false; clearing instance lets getInstance build a fresh engine.
		if (running) sendCommand("quit");
		running = false;
		if (readerThread != null) {
			readerThread.interrupt();
			readerThread = null;
		}
		if (watchdogThread != null) watchdogThread.interrupt();
		if (process != null) process.destroy();
		instance = null;
	}

	/**
	 * 悔棋一步。
	 */
	public void takeBackMove() {
		// 删除最后一步走法（空格加四个字符）
		commandLine.delete(commandLine.length() - 5, commandLine.length());
		// startSearch sets pondering to true, so the first take-back pops book, the second does
		// not and the third pops again: only every other undone move leaves book.
		if (pondering)
			book.pop();
		pondering = !pondering;
	}

	/**
	 * 解析引擎输出的每一行字符串。
	 */
	public void handleLine(String line) {
		String reply = "";
		if (line.contains("ucciok")) {
			reply = "isready";
		} else if (line.contains("readyok")) {
			sendCommand("setoption hashsize " + (Assets.getInstance().getTotalMemory() > 900L ? 256 : 32));
			reply = "setoption ponder true";
		} else if (running && inSearch && line.startsWith("bestmove")) {
			// 处理引擎返回的最佳走法
			if (listener == null)
				throw new RuntimeException("Error: not yet register EngineEvent, please regist it!");
			String move = "";
			try {
				// The move follows the nine characters of bestmove and its space, so bestmove h2e2
				// gives h2e2. If the substring throws, move stays empty and is still reported
				// after the trace is printed.
				move = line.substring(9, 13);
				// 未跳过检查且该走法导致重复局面时，禁止这步并重新搜索
				if (!skipBook && book.endsInRepetition(move)) {
					// searching stays true and moveLock is not notified, so the watchdog timer
					// keeps running across the re-search until a later bestmove is accepted.
					banMoveAndSearch(move);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			move = this.encodeMoves ? Move.mirror(move) : move;
			synchronized (moveLock) {
				searching = false;
				moveLock.notify();
			}
			listener.onBestMove(move);
		} else if (running && inSearch && (line.startsWith("nobestmove") && searching)) {
			listener.onBestMove("nobestmove");
		}
		// The reply is sent after the branch, so on readyok the hash size option goes out first
		// and pondering is enabled after it.
		if (reply.length() != 0) sendCommand(reply);
	}

	/**
	 * 发送禁止走法并重新搜索
	 *
	 * @param bannedMove 禁止走法
	 */
	private void banMoveAndSearch(String bannedMove) {
		inSearch = true;
		sendCommand(commandLine.toString());
		sendCommand("banmoves " + bannedMove);
		sendCommand("go depth " + depth);
	}
}

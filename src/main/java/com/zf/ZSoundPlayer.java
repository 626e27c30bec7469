/*
 * Plays short effects through a SoundPool and longer tracks through a MusicPlayer, keyed by ids
 * the caller registers with load. load maps each id to a SoundEntry whose type picks the route:
 * pool types are decoded into the SoundPool up front, while music keeps only its asset path and is
 * opened on play. Effect requests are queued in StreamManager and started on an executor, which
 * records live streams in a fixed array of slots. Two flags, manual suspension and suspension by a
 * phone call, are combined so that audio pauses when the first one is set and restarts only when
 * both are clear.
 */
package com.zf;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zf.utils.ExecutorFactory;
import com.zf.utils.Logger;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ThreadPoolExecutor;

public class ZSoundPlayer {
	private static final String TAG = "ZSoundPlayer";
	/**
	 * Sizes the SoundPool's stream limit, the slot array and the pending queue, and is passed to
	 * the executor factory.
	 */
	private final static int STREAMS = 18;

	private AssetManager assets;
	private MusicPlayer musicPlayer = null;
	/**
	 * Maps a caller id to its entry; for pool types the entry's soundId is the SoundPool's own id,
	 * not the caller's.
	 */
	private Map<Integer, SoundEntry> sounds = new TreeMap<Integer, SoundEntry>();
	private StreamManager streamManager = new StreamManager();

	// The variables are volatile because we access them from different threads
	// without additional synchronization.
	volatile boolean manualSuspended = false;
	/**
	 * Set between callStarted and callFinished and kept apart from manualSuspended, so the end of
	 * a call does not undo a manual suspend.
	 */
	volatile boolean suspendedByCall = false;

	/**
	 * soundId holds the SoundPool id for pool types and 0 for music, which is found by assetPath
	 * alone; both pool types are routed identically, and looping comes from the loops argument of
	 * play.
	 */
	private class SoundEntry {
		static public final int TYPE_SOUND_POOL = 0;
		static public final int TYPE_MUSIC = 1;
		static public final int TYPE_SOUND_POOL_LOOP = 2;


		public int soundId;
		public int type;
        public String assetPath;

		public SoundEntry(int soundId, int type, String assetPath) {
			this.soundId = soundId;
			this.type = type;
            this.assetPath = assetPath;
		}
	}

	public ZSoundPlayer(AssetManager assets) {
		this.assets = assets;
	}

	/**
	 * An id is registered once, so a repeated id is ignored even with another type or path. If a
	 * pool load throws, nothing is stored and later calls for that id do nothing; an unknown type
	 * also stores nothing.
	 */
	public void load(int soundId, int type, String assetPath) {
		if (!sounds.containsKey(soundId)) {
			AssetFileDescriptor afd = null;

			switch (type) {
			case SoundEntry.TYPE_SOUND_POOL_LOOP:
			case SoundEntry.TYPE_SOUND_POOL:
				try {
					afd = assets.openFd(assetPath);
					// streamManager.load returns the SoundPool id, which takes the place of the
					// caller id inside the entry.
					sounds.put(soundId, new SoundEntry(streamManager.load(afd), type, assetPath));
					// SoundPool keeps its own copy of the descriptor.
					afd.close();
				} catch (Exception e) {
					if (afd != null) {
						try {
							afd.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					e.printStackTrace();
				}
				break;
			case SoundEntry.TYPE_MUSIC:
				sounds.put(soundId, new SoundEntry(0, type, assetPath));
				break;
			}
		}
	}

	// Effects loop when loops > 0 or loops == -1; music repeats loops times
	// (Integer.MAX_VALUE times if loops < 1)
	public void play(int soundId, int loops, float volume) {
		SoundEntry entry = sounds.get(soundId);
        if (entry != null) {
			switch (entry.type) {
			case SoundEntry.TYPE_SOUND_POOL:
			case SoundEntry.TYPE_SOUND_POOL_LOOP:
                streamManager.enqueue(entry.soundId, volume, loops);
				break;
			case SoundEntry.TYPE_MUSIC:
				try {
					// Only one music player exists at a time, so while one is held, playing any
					// music id does nothing until stopMusic clears it.
					if (musicPlayer == null) {
						musicPlayer = new MusicPlayer(entry.assetPath, assets.openFd(entry.assetPath));
						musicPlayer.setLoopCount(loops < 1 ? Integer.MAX_VALUE : loops);
						// When suspended, the player is created but left idle; internalResume
						// starts it later.
						if (!manualSuspended && !suspendedByCall) {
							musicPlayer.play();
						}
					}
				} catch (Exception ignore) {
				}
				break;
			}
		}
	}

	public void setVolume(int soundId, float volume) {
		SoundEntry entry = sounds.get(soundId);
		if (entry != null) {
			switch (entry.type) {
			case SoundEntry.TYPE_SOUND_POOL:
			case SoundEntry.TYPE_SOUND_POOL_LOOP:
				streamManager.setVolume(entry.soundId, volume);
				break;
			case SoundEntry.TYPE_MUSIC:
				setMusicVolume(volume);
				break;
			}
		}
	}

	/**
	 * maxStreams caps how many live streams and queued requests of this sound are stopped; music
	 * ignores it and stops the single track.
	 */
	public void stop(int soundId, int maxStreams) {
		SoundEntry entry = sounds.get(soundId);
		if (entry != null) {
			switch (entry.type) {
			case SoundEntry.TYPE_SOUND_POOL:
			case SoundEntry.TYPE_SOUND_POOL_LOOP:
				streamManager.stop(entry.soundId, maxStreams);
				break;
			case SoundEntry.TYPE_MUSIC:
				stopMusic();
				break;
			}
		}
	}

	public void stopAllSounds() {
		stopMusic();
		stopAllEffects();
	}

	public void setMusicVolume(float volume) {
		if (musicPlayer != null) {
			musicPlayer.setVolume(volume);
		}

	}

	/**
	 * Reads a static value on MusicPlayer, so it answers even when no track is held.
	 */
	public float getMusicVolume() {
		return MusicPlayer.getVolume();
	}

	/**
	 * Clearing the field after release is what lets the next play of a music id create a fresh
	 * player.
	 */
	public void stopMusic() {
		if (musicPlayer != null) {
			musicPlayer.stop();
			musicPlayer.release();
			musicPlayer = null;
		}
	}

	public void stopAllEffects() {
		streamManager.stopAll();
	}

	public int loadState(int state){
		return state;
	}

	/**
	 * Audio is paused only on the step from fully running. Example: callStarted pauses, then
	 * suspend only sets the flag; callFinished then leaves audio paused because manualSuspended is
	 * set, and only resume restarts it.
	 */
	public synchronized void suspend() {
		if (!manualSuspended && !suspendedByCall){
			internalSuspend();
		}
		else{
			Logger.debug(TAG, "already suspended");
		}
		manualSuspended = true;
	}

	public synchronized void resume() {
		// Restarts only if no call is active; otherwise callFinished restarts audio later.
		if (manualSuspended && !suspendedByCall){
			internalResume();
		}
		else{
			Logger.debug(TAG, "already resumed");
		}
		manualSuspended = false;
	}

	public synchronized void callStarted() {
		Logger.debug(TAG, "callStarted");
		if (!manualSuspended && !suspendedByCall){
			internalSuspend();
		}
		suspendedByCall = true;
	}

	public synchronized void callFinished() {
		Logger.debug(TAG, "callFinished");
		// Resumes only when the call was the sole reason for the pause.
		if (!manualSuspended && suspendedByCall) {
			internalResume();
		}
		suspendedByCall = false;
	}

	/**
	 * Effects are paused before music; music errors are swallowed so the caller still updates its
	 * flag.
	 */
	private void internalSuspend() {
		streamManager.pause();

		try {
			if (musicPlayer != null) {
				musicPlayer.pause();
			}
		} catch (Exception e) {
			// Do Nothing
		}
		Logger.debug(TAG, "successful suspended");
	}

	private void internalResume() {
		streamManager.resume();
		try {
			if (musicPlayer != null) {
				musicPlayer.play();
			}
		} catch (Exception e) {
			// Do Nothing
		}
		Logger.debug(TAG, "successful resumed");
	}

	/**
	 * Slots, the pending queue, paused and generation are changed only under lock, while
	 * SoundPool.play runs on the executor outside it.
	 */
	private static class StreamManager {
		private final Object lock = new Object();

		/**
		 * A slot is free when streamId is Integer.MIN_VALUE; otherwise it records a live stream so
		 * it can be stopped, given a new volume or replaced.
		 */
		private final StreamSlot[] slots = new StreamSlot[STREAMS];

		public class StreamSlot {
			public int streamId;
			public int soundId;
			public boolean looping;

			public StreamSlot() {
				this.reset();
			}

			public void reset() {
				this.streamId = Integer.MIN_VALUE;
				this.soundId = Integer.MIN_VALUE;
				this.looping = false;
			}
		}

		private class PlayingStream {
			public int soundId;
			public boolean loop;
			public float volume;

			public PlayingStream(int soundId, boolean loop, float volume) {
				this.soundId = soundId;
				this.loop = loop;
				this.volume = volume;
			}
		}

		/**
		 * Requests not yet started; enqueue keeps it at STREAMS entries or fewer by dropping the
		 * oldest.
		 */
		private final ArrayDeque<PlayingStream> pending = new ArrayDeque<PlayingStream>(
				STREAMS);

		private final SoundPool soundPool = new SoundPool(STREAMS,
				AudioManager.STREAM_MUSIC, 0 /* SOURCE QUALITY */);

		private ThreadPoolExecutor executor = ExecutorFactory.createThreadPool(STREAMS, 1);

		private volatile boolean paused = false;

		// stopAll() increases generation so playNext tasks that were
		// initiated on a previous generation can be stopped
		private volatile int generation = 0;

		public StreamManager() {
			for (int i = 0; i < STREAMS; i++) {
				slots[i] = new StreamSlot();
			}
		}

		public int load(AssetFileDescriptor afd) {
			return soundPool.load(afd, 0);
		}

		/**
		 * Each call schedules exactly one playNext task, which takes the head of the queue, not
		 * necessarily this request. A loop flag is set for loops > 0 or -1, so 0 and other
		 * negatives play once. Example: with 18 queued, a 19th first drops the head.
		 */
		public void enqueue(int soundId, float volume, int loops) {
			synchronized (this.lock) {
				if (this.pending.size() == STREAMS) {
					this.pending.poll();
				}
				this.pending.add(new PlayingStream(soundId, loops > 0 || loops == -1, volume));
			}
			this.playNext();
		}

		public void pause() {
			synchronized (this.lock) {
				if (!this.paused) {
					this.paused = true;
					this.soundPool.autoPause();
				}
			}
		}

		/**
		 * autoResume restarts the streams the pool paused; requeueLoops deals with requests still
		 * queued because their tasks returned while paused.
		 */
		public void resume() {
			synchronized (this.lock) {
				if (this.paused) {
					this.paused = false;
					this.soundPool.autoResume();
					this.requeueLoops();
				}
			}
		}

		/**
		 * Raising generation under the lock makes any task already past its poll stop the stream
		 * it starts instead of recording it.
		 */
		public void stopAll() {
			synchronized (this.lock) {
				for (StreamSlot slot : this.slots) {
					if (slot.streamId != Integer.MIN_VALUE) {
						soundPool.stop(slot.streamId);
						slot.reset();
					}
				}
				this.pending.clear();
				generation++;
			}
		}

		/**
		 * Queued requests for the sound are updated too, so they start at the new volume.
		 */
		public void setVolume(int soundId, float volume) {
			synchronized (this.lock) {
				for(StreamSlot slot : this.slotsFor(soundId)){
					soundPool.setVolume(slot.streamId, volume, volume);
				}
				for(PlayingStream stream : this.pending){
					if(stream.soundId == soundId){
						stream.volume = volume;
					}
				}
			}
		}

		/**
		 * Live streams go first, lowest streamId first, then matching queued requests, until count
		 * is spent; a negative count never reaches 0, so every match is stopped. Example: count 3
		 * with two live streams and two queued requests stops both streams and removes one
		 * request.
		 */
		public void stop(int soundId, int count) {
			synchronized (this.lock) {
				List<StreamSlot> slots = this.slotsFor(soundId);
				Collections.sort(slots, new Comparator<StreamSlot>() {
					@Override
					public int compare(StreamSlot left, StreamSlot right) {
						return Integer.signum(left.streamId - right.streamId);
					}
				});

				for (StreamSlot slot : slots) {
					if (count == 0) {
						break;
					}

					count--;
					this.soundPool.stop(slot.streamId);
					slot.reset();
				}

				for (Iterator<PlayingStream> it = this.pending.iterator(); it
						.hasNext() && count != 0;) {
					PlayingStream playingStream = it.next();

					if (playingStream.soundId == soundId) {
						it.remove();
						count--;
					}
				}
			}
		}

		// Drops pending one-shot sounds and replays the pending looping ones
		private void requeueLoops() {
			// Cycles once through the queue, so looping requests keep their order. It runs with
			// the lock held from resume, and playNext only submits tasks, one per kept request, to
			// match one task per entry.
			int queueSize = this.pending.size();
			int requeued = 0;
			for (int i = 0; i < queueSize; i++) {
				PlayingStream stream = this.pending.poll();
				if (!stream.loop) {
					continue;
				}

				pending.offer(stream);
				requeued++;
			}

			for (int i = 0; i < requeued; i++) {
				this.playNext();
			}
		}

		/**
		 * The generation is read together with the poll, so a stopAll that runs during play makes
		 * this task stop the new stream rather than store it.
		 */
		private void playNext() {
			executor.execute(new Runnable() {
				public void run() {
					int localGeneration;
					PlayingStream stream;
					synchronized (lock) {
						// While paused the task leaves its entry in the queue. resume decides
						// later whether to keep it.
						if (paused) {
							return;
						}

						stream = pending.poll();
						localGeneration = generation;
					}
					if (stream == null) {
						return;
					}
					// play(...) returns 0 if the sound could not be played.
					int streamId = soundPool.play(stream.soundId, stream.volume,
                            stream.volume, 0, stream.loop ? -1 : 0, 1f);
					if (streamId != 0) {
						synchronized (lock) {
							if (localGeneration != generation) {
								soundPool.stop(streamId);
							} else {
								StreamSlot slot = findFreeSlot();
								// When no slot is free, the chosen slot's stream is stopped before
								// the slot is overwritten, so no tracked stream is lost without
								// being stopped.
								if (slot.streamId != Integer.MIN_VALUE) {
									soundPool.stop(slot.streamId);
								}
								slot.streamId = streamId;
								slot.soundId = stream.soundId;
								slot.looping = stream.loop;
							}
						}
					}
				}
			});
		}

		// Returns an empty slot, else the oldest non-looping one, else the oldest one
		private StreamSlot findFreeSlot() {
			// A lower streamId counts as older here. Example: with all slots taken and only slots
			// holding ids 7 and 9 non-looping, the slot with 7 is returned.
			StreamSlot fallback = slots[0];
			StreamSlot oldestNonLoop = null;
			for (StreamSlot slot : slots) {
				if (slot.streamId == Integer.MIN_VALUE) {
					return slot;
				}

				if (!slot.looping
						&& (oldestNonLoop == null || oldestNonLoop.streamId > slot.streamId)) {
					oldestNonLoop = slot;
				}

				if (fallback.streamId > slot.streamId) {
					fallback = slot;
				}
			}
			return oldestNonLoop == null ? fallback : oldestNonLoop;
		}

		/**
		 * Returns a new list, so stop can sort it without reordering the slots array.
		 */
		private List<StreamSlot> slotsFor(int soundId) {
			List<StreamSlot> slots = new ArrayList<StreamSlot>();
			for (StreamSlot slot : this.slots) {
				if (slot.streamId == Integer.MIN_VALUE) {
					continue;
				}
				if (slot.soundId == soundId) {
					slots.add(slot);
				}
			}
			return slots;
		}
	}
}

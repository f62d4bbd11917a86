/*
 * Implements many single-method callback interfaces with one class: each instance holds a kind
 * code and two captured objects, fixed at construction, and each callback casts them to the types
 * it needs. Callbacks with several behaviours switch on kind and the rest ignore it, so an
 * instance only works with the methods its kind and objects were built for; an object of the wrong
 * type fails its cast. Some callbacks only forward to helpers, while others work inline: per-track
 * candidate lists with a viewport pixel cap, executor-started operations, starting a car app from
 * an Intent, turning batched player events into Android PlaybackMetrics reports, deleting stored
 * events by id, and building labels from a Context. The pending track selections that invoke
 * stores under kind 15 are later read and cleared by the event-batch method d.
 */
package app.listeners;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.HelpActivity;
import air.StrelkaSD.MainActivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.DeniedByServerException;
import android.media.MediaCodec;
import android.media.MediaDrm;
import android.media.MediaDrmResetException;
import android.media.NotProvisionedException;
import android.media.metrics.PlaybackMetrics;
import android.os.Build;
import android.os.SystemClock;
import android.os.Trace;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.util.SparseArray;
import android.widget.LinearLayout;

import androidx.car.app.IStartCarApp;
import androidx.car.app.notification.CarAppNotificationBroadcastReceiver;

import app.hud.AdDismissListener;
import app.hud.BannerAdLoader;
import app.hud.DownloadProgressListener;

import app.lorsarix.profile.ActionDispatcher;

import com.google.firebase.FirebaseCommonRegistrar;
import com.yandex.div.internal.widget.tabs.TabTitlesLayoutView;
import com.yandex.mobile.ads.common.InitializationListener;

import e6.b2_2;

import i9.v1_2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import yads.af_2;
import yads.bf0;
import yads.fk0;
import yads.fw0;
import yads.g51;
import yads.gf0;
import yads.gf2;
import yads.ig0;
import yads.jf0;
import yads.lb0;
import yads.ln1;
import yads.m83;
import yads.nf2;
import yads.og1;
import yads.pg1;
import yads.pn3;
import yads.qf2;
import yads.r20;
import yads.t93;
import yads.vk3;
import yads.vq2;
import yads.vt1;
import yads.w31;
import yads.y41;
import yads.ye_2;

/**
 * Shared callback implementation; {@link #kind} selects which behaviour a call performs
 * and {@link #first} and {@link #second} hold the captured values.
 */
public final class AdLoadListener
		implements	DownloadProgressListener, AdDismissListener, t9.f_2, InitializationListener, g3.n_2,
					TabTitlesLayoutView.OnScrollChangedListener, androidx.car.app.utils.d_2,
					r6.b_2, q0.j, ta.a_2, n2.i_2, n2.h_2,
					vq2, w31, gf0, og1, pg1 {

	/**
	 * Both branches delegate to jf0.a with first as bf0. Only the type of second differs, and that
	 * type picks the overload.
	 */
	@Override
	public List a(int groupIndex, m83 trackGroup, int[] supports) {
		switch (kind) {
			// Kind 18 expects second to be an int[]. Every other kind expects a String, and a
			// mismatch throws ClassCastException.
			case 18:
				return jf0.a((bf0) first, (int[]) second, groupIndex, trackGroup, supports);
			default:
				return jf0.a((bf0) first, (String) second, groupIndex, trackGroup, supports);
		}
	}

	/**
	 * Only the multi-behaviour callbacks read kind. Methods such as b, call, d and the Drawable
	 * overload of a never read it.
	 */
	public final int kind;
	public final Object first;
	public final Object second;

	/**
	 * The argument order is first, kind, second. It differs from the field order, so check it when
	 * adding a new call site.
	 */
	public AdLoadListener(Object o1, int kind_,Object o2) {
		this.kind = kind_;
		this.first = o1;
		this.second = o2;
	}

	/**
	 * Fans the same value out to two targets, first and then second. Neither may be null, and if
	 * the first call throws, the second target is never called.
	 */
	@Override
	public void b(ta.b_2 value) {
		ta.a_2	firstTarget = (ta.a_2) first;
		ta.a_2	secondTarget = (ta.a_2) second;
		firstTarget.b(value);
		secondTarget.b(value);
	}

	/**
	 * Kind 4 builds entries with a viewport flag. Any other kind builds entries that carry a
	 * language String from second.
	 */
	@Override
	public v1_2 a(int groupIndex, k2.s0_2 trackGroup, int[] supports) {
		switch(kind) {
			case 4: {
				g3.j fragment = (g3.j) first;
				// The int[] in second is indexed by groupIndex, so it needs an entry for every
				// group index this is called with.
				int rendererSupport = ((int[]) second)[groupIndex];
				int viewportWidth = fragment.e;
				int viewportHeight = fragment.f;
				boolean orientationMayChange = fragment.g;
				int maxPixels;
				// If either viewport side is Integer.MAX_VALUE there is no cap: maxPixels stays
				// MAX_VALUE, and the second loop marks every track as within the viewport.
				if (viewportWidth != Integer.MAX_VALUE && viewportHeight != Integer.MAX_VALUE) {
					maxPixels = Integer.MAX_VALUE;
					// Finds the smallest pixel count among formats that still cover about 98% of
					// the viewport fitted to their own aspect ratio. Formats with a non-positive
					// side are skipped.
					for (int index = 0; index < trackGroup.a; index++) {
						k2.o_2 format = trackGroup.d_4[index];
						int width = format.s;
						int height = format.t_2;
						if (width > 0 && height > 0) {
							int targetHeight;
							int targetWidth;
							// Swap the viewport sides when the format's orientation differs from it
							if (orientationMayChange && (width > height) != (viewportWidth > viewportHeight)) {
								targetHeight = viewportWidth;
								targetWidth = viewportHeight;
							} else {
								targetWidth = viewportWidth;
								targetHeight = viewportHeight;
							}
							// Comparing width*targetHeight with height*targetWidth decides which
							// box side limits the fit. For a 1280x720 format in a 1000x1000 box,
							// 921600 is less than 1280*1000 = 1280000, so scaledByWidth is the
							// smaller value.
							int scaledByHeight = width * targetHeight;
							int scaledByWidth = height * targetWidth;
							Point point;
							// When the format is relatively wider or equal, the width is pinned to
							// targetWidth and the other side comes from scaledByWidth and width.
							// Otherwise the height is pinned to targetHeight.
							if (scaledByHeight >= scaledByWidth) {
								point = new Point(targetWidth, n2.t.e(scaledByWidth, width));
							} else {
								point = new Point(n2.t.e(scaledByHeight, height), targetHeight);
							}
							int formatWidth = format.s;
							int pixelCount = formatWidth * height;
							// Both sides must reach the truncated 98% of the fitted point. For a
							// point of (1000, 500), the thresholds are 980 and 490.
							if (formatWidth >= (int) (point.x * 0.98F) && height >= (int) (point.y * 0.98F) && pixelCount < maxPixels) {
								maxPixels = pixelCount;
							}
						}
					}
				} else {
					maxPixels = Integer.MAX_VALUE;
				}
				i9.d0_2 builder = i9.h0_2.q();
				for (int index = 0; index < trackGroup.a; index++) {
					k2.o_2 format = trackGroup.d_4[index];
					int width = format.s;
					int height;
					int pixelCount;
					// An unknown dimension (-1) gives a pixelCount of -1. Such a track counts as
					// within the viewport only when no cap applies.
					if (width != -1 && (height = format.t_2) != -1) {
						pixelCount = width * height;
					} else {
						pixelCount = -1;
					}
					boolean withinViewport = maxPixels == Integer.MAX_VALUE || pixelCount != -1 && pixelCount <= maxPixels;
					// One entry is added per format, in track order, each with its own supports
					// value and the group-wide rendererSupport.
					builder.a(new g3.p_2(groupIndex, trackGroup, index, fragment, supports[index], rendererSupport, withinViewport));
				}
				return builder.g();
			}
			default:
			{
				// This branch has no filtering: every track index gets an entry carrying the
				// language from second.
				g3.j fragment = (g3.j) first;
				String language = (String) second;
				i9.d0_2 builder = i9.h0_2.q();
				for (int index = 0; index < trackGroup.a; index++) {
					builder.a(new g3.m_2(groupIndex, trackGroup, index, fragment, supports[index], language));
				}
				return builder.g();
			}
		}
	}

	/**
	 * Both kinds share one sequence. They create a flag, register an input built on it with the
	 * start args' callback, and then post a task holding the same flag to the executor. They
	 * differ only in the selector passed to r5.n_2 and androidx.car.app.utils.a_2, and in what
	 * they return.
	 */
	@Override
	public Object e(q0.i_2 startArgs) {
		switch(this.kind) {
			case 11: {
				Executor executor = (Executor) first;
				a6.u operation = (a6.u) second;
				AtomicBoolean running = new AtomicBoolean(false);
				r5.n_2 futureInput = new r5.n_2(running, 0);
				q0.h_2 callback = startArgs.c;
				// With no callback, registration is skipped, but the task is still executed.
				if (callback != null) {
					callback.a(futureInput, r5.j.INSTANCE);
				}

				executor.execute(new androidx.car.app.utils.a_2(8, running, startArgs, operation));
				// Kind 11 returns the literal "setForegroundAsync". Other kinds return kd.x_2.a.
				return "setForegroundAsync";
			}
			default :{
				Executor executor = (Executor) first;
				yd.a_2 resultConversion = (yd.a_2) second;
				AtomicBoolean running = new AtomicBoolean(false);
				r5.n_2 futureInput = new r5.n_2(running, 1);
				q0.h_2 callback = startArgs.c;
				if (callback != null) {
					callback.a(futureInput, r5.j.INSTANCE);
				}

				executor.execute(new androidx.car.app.utils.a_2(9, running, startArgs, resultConversion));
				return kd.x_2.a;
			}
		}
	}

	/**
	 * Hands the Intent in second to the IStartCarApp in first and returns null.
	 */
	@Override
	public Object call() {
		IStartCarApp carApp = (IStartCarApp) this.first;
		Intent intent = (Intent) second;
		int receiverState = CarAppNotificationBroadcastReceiver.a;
		carApp.startCarApp(intent);
		return null;
	}

	// Updates playback metrics after a batch of player events
	@Override
	public void d(Object listener, k2.m_2 events) {
		u2.d_2 analyticsCollector = (u2.d_2) first;
		k2.m0_2 player = (k2.m0_2) second;
		u2.i_2 metricsListener = (u2.i_2) listener;
		// Copies the time stored for each id in the batch into a local array. getClass() on each
		// value throws NullPointerException when the collector has no time for that id.
		SparseArray collectedEventTimes = analyticsCollector.f;
		SparseArray eventTimes = new SparseArray<>(events.a.size());
		for (int index = 0; index < events.a.size(); index++) {
			int eventId = events.a(index);
			u2.a_2 eventTime = (u2.a_2) collectedEventTimes.get(eventId);
			eventTime.getClass();
			eventTimes.append(eventId, eventTime);
		}
		metricsListener.getClass();
		// An empty batch produces no updates or reports at all.
		if (events.a.size() != 0) {
			int index = 0;
			while (true) {
				int size = events.a.size();
				int autoTransition = 1;
				if (index >= size) {
					break;
				}
				int eventId = events.a(index);
				u2.a_2 eventTime = (u2.a_2) eventTimes.get(eventId);
				eventTime.getClass();
				// For id 0, the old timeline is saved before sessionManager.e is overwritten, so
				// each session can be checked against both. This runs under the manager's monitor,
				// so the swap and the map edits happen together.
				if (eventId == 0) {
					u2.f_2 sessionManager = metricsListener.b;
					synchronized (sessionManager) {
						sessionManager.d.getClass();
						k2.r0_2 previousTimeline = sessionManager.e;
						sessionManager.e = eventTime.b;
						Iterator iterator = sessionManager.c.values().iterator();
						while (iterator.hasNext()) {
							u2.e_2 session = (u2.e_2) iterator.next();
							// A session stays only if b() is true and a(eventTime) is false. A
							// removed session with flag e is passed to sessionManager.a when its
							// id equals f, and then to d.
							if (session.b(previousTimeline, sessionManager.e) && !session.a(eventTime)) {
								continue;
							}
							iterator.remove();
							if (session.e) {
								if (session.a.equals(sessionManager.f)) {
									sessionManager.a(session);
								}
								sessionManager.d.d(eventTime, session.a);
							}
						}
						sessionManager.d(eventTime);
					}
				} else if (eventId == 11) {
					// For id 11, autoTransition is reset to 1 on each loop pass and cleared when
					// metricsListener.k is non-zero.
					u2.f_2 sessionManager = metricsListener.b;
					int reason = metricsListener.k;
					synchronized (sessionManager) {
						sessionManager.d.getClass();
						if (reason != 0) {
							autoTransition = 0;
						}
						Iterator iterator = sessionManager.c.values().iterator();
						while (iterator.hasNext()) {
							u2.e_2 session = (u2.e_2) iterator.next();
							if (session.a(eventTime)) {
								iterator.remove();
								if (session.e) {
									boolean isCurrent = session.a.equals(sessionManager.f);
									if (autoTransition != 0 && isCurrent) {
										boolean sessionFlag = session.f;
									}
									if (isCurrent) {
										sessionManager.a(session);
									}
									sessionManager.d.d(eventTime, session.a);
								}
							}
						}
						sessionManager.d(eventTime);
					}
				} else {
					// Every other event id goes straight to the session manager's e method.
					metricsListener.b.e(eventTime);
				}
				index++;
			}
			// One timestamp is taken after the loop. Every report in this call uses it, so they
			// share the same time since d.
			long elapsedRealtime = SystemClock.elapsedRealtime();
			if (events.a.get(0)) {
				u2.a_2 eventTime = (u2.a_2) eventTimes.get(0);
				eventTime.getClass();
				if (metricsListener.j != null) {
					metricsListener.c(eventTime.b, eventTime.d);
				}
			}
			// Finds the first non-null DRM data among selected tracks (e[trackIndex] true), group
			// by group. The labelled break leaves both loops at once.
			if (events.a.get(2) && metricsListener.j != null) {
				t2.b0_2 exoPlayer = (t2.b0_2) player;
				exoPlayer.L();
				i9.e0_2 groupIterator = exoPlayer.X.i.d.a.listIterator(0);
				k2.l_2 drmInitData;
				search: while (true) {
					if (!groupIterator.hasNext()) {
						drmInitData = null;
						break;
					}
					k2.w0_2 trackGroup = (k2.w0_2) groupIterator.next();
					for (int trackIndex = 0; trackIndex < trackGroup.a; trackIndex++) {
						if (trackGroup.e[trackIndex]) {
							drmInitData = trackGroup.b.d_4[trackIndex].q;
							if (drmInitData != null) {
								break search;
							}
						}
					}
				}
				// The first scheme whose UUID matches one of three known constants decides the
				// type: 3, 2 or 6. Non-matching schemes are skipped. For schemes [other,
				// k2.g_2.e], index 0 is skipped and index 1 gives 2.
				if (drmInitData != null) {
					PlaybackMetrics.Builder metricsBuilder = (PlaybackMetrics.Builder) metricsListener.j;
					int schemeIndex = 0;
					while (true) {
						int drmType;
						if (schemeIndex < drmInitData.e) {
							UUID schemeUuid = drmInitData.b[schemeIndex].c;
							if (schemeUuid.equals(k2.g_2.d)) {
								drmType = 3;
							} else if (schemeUuid.equals(k2.g_2.e)) {
								drmType = 2;
							} else {
								if (!schemeUuid.equals(k2.g_2.c)) {
									schemeIndex++;
									continue;
								}
								drmType = 6;
							}
						} else {
							// If no scheme matches, the type falls back to 1.
							drmType = 1;
						}
						u2.g_2.m(metricsBuilder, drmType);
						break;
					}
				}
			}
			if (events.a.get(1011)) {
				metricsListener.z++;
			}
			// Every path in this block sets newState to 13. That value survives to the state
			// report only when w is true and u is false, because the later chain overwrites it in
			// all other cases.
			k2.g0_2 error = metricsListener.n;
			int newState;
			if (error == null) {
				newState = 13;
			} else {
				int errorCode = error.b;
				Context context = metricsListener.a;
				int isLocalSource = metricsListener.v == 4 ? 1 : 0;
				e6.c_2 errorInfo;
				// Error code 1001 maps straight to (20, 0). Every other code inspects the cause,
				// which must be non-null or getClass() throws.
				if (errorCode != 1001) {
					int rendererFormatSupport;
					int isRendererError;
					// A t2.m_2 error marks a renderer error when d_4 is 1, and its h field
					// supplies the format support level. Any other error type leaves both at 0.
					if (error instanceof t2.m_2) {
						t2.m_2 playbackException = (t2.m_2) error;
						if (playbackException.d_4 == 1) {
							isRendererError = 1;
						} else {
							isRendererError = 0;
						}
						rendererFormatSupport = playbackException.h;
					} else {
						rendererFormatSupport = 0;
						isRendererError = 0;
					}
					Throwable cause = error.getCause();
					cause.getClass();
					// IOException causes are classified by transport. Non-IO causes go to the
					// renderer and decoder mapping in the else branch.
					if (cause instanceof IOException) {
						if (cause instanceof q2.x_2) {
							int responseCode = ((q2.x_2) cause).e;
							errorInfo = new e6.c_2(5, responseCode);
							newState = 13;
						} else if (!(cause instanceof q2.w_2) && !(cause instanceof k2.f0_2)) {
							// q2.w_2 and k2.f0_2 causes become 10 when v is 4, and 11 otherwise.
							// q2.v_2 and q2.g0_2 causes are network-checked further below.
							boolean isTransferError = cause instanceof q2.v_2;
							if (!isTransferError && !(cause instanceof q2.g0_2)) {
								// Code 1002 wins over the cause type here and gives (21, 0).
								if (errorCode == 1002) {
									errorInfo = new e6.c_2(21, 0);
									newState = 13;
								} else if (cause instanceof y2.c_2) {
									// DRM errors are classified by their nested cause. The
									// state-exception check needs SDK 21 or higher and the reset
									// check needs 23 or higher, so on older SDKs those causes fall
									// through to the later checks or to 30.
									Throwable drmCause = cause.getCause();
									drmCause.getClass();
									int sdkInt = n2.t.a;
									if (sdkInt >= 21 && drmCause instanceof MediaDrm.MediaDrmStateException) {
										// The diagnostic code parsed from the exception becomes
										// the sub-code. Values 6002, 6003, 6004 and 6005 from
										// n2.t.p become 24, 28, 25 and 26, and anything else
										// becomes 27.
										int diagnosticCode = n2.t.q(((MediaDrm.MediaDrmStateException) drmCause).getDiagnosticInfo());
										int drmSubCode;
										switch (n2.t.p(diagnosticCode)) {
											case 6002:
												drmSubCode = 24;
												break;
											case 6003:
												drmSubCode = 28;
												break;
											case 6004:
												drmSubCode = 25;
												break;
											case 6005:
												drmSubCode = 26;
												break;
											default:
												drmSubCode = 27;
												break;
										}
										errorInfo = new e6.c_2(drmSubCode, diagnosticCode);
									} else if (sdkInt >= 23 && drmCause instanceof MediaDrmResetException) {
										errorInfo = new e6.c_2(27, 0);
									} else if (drmCause instanceof NotProvisionedException) {
										errorInfo = new e6.c_2(24, 0);
									} else if (drmCause instanceof DeniedByServerException) {
										errorInfo = new e6.c_2(29, 0);
									} else if (drmCause instanceof y2.j) {
										errorInfo = new e6.c_2(23, 0);
									} else if (drmCause instanceof y2.a_2) {
										errorInfo = new e6.c_2(28, 0);
									} else {
										errorInfo = new e6.c_2(30, 0);
									}
									newState = 13;
								} else if (cause instanceof q2.s_2 && cause.getCause() instanceof FileNotFoundException) {
									// A q2.s_2 wrapping FileNotFoundException gives 32 when the
									// innermost cause is an ErrnoException with EACCES on SDK 21
									// or higher, and 31 otherwise. Any other IO cause becomes 9.
									Throwable fileCause = cause.getCause();
									fileCause.getClass();
									Throwable errnoCause = fileCause.getCause();
									if (n2.t.a >= 21 && errnoCause instanceof ErrnoException
											&& ((ErrnoException) errnoCause).errno == OsConstants.EACCES) {
										errorInfo = new e6.c_2(32, 0);
									} else {
										errorInfo = new e6.c_2(31, 0);
									}
									newState = 13;
								} else {
									errorInfo = new e6.c_2(9, 0);
									newState = 13;
								}
							} else if (n2.m_2.e(context).f() != 1) {
								// This branch runs only when the context helper's f() is not 1; an
								// f() of 1 gives 3. An UnknownHostException cause gives 6, a
								// SocketTimeoutException gives 7, a q2.v_2 with d_4 of 1 gives 4,
								// and anything else gives 8.
								Throwable networkCause = cause.getCause();
								if (networkCause instanceof UnknownHostException) {
									errorInfo = new e6.c_2(6, 0);
									newState = 13;
								} else if (networkCause instanceof SocketTimeoutException) {
									errorInfo = new e6.c_2(7, 0);
									newState = 13;
								} else if (isTransferError && ((q2.v_2) cause).d_4 == 1) {
									errorInfo = new e6.c_2(4, 0);
									newState = 13;
								} else {
									errorInfo = new e6.c_2(8, 0);
									newState = 13;
								}
							} else {
								errorInfo = new e6.c_2(3, 0);
								newState = 13;
							}
						} else {
							errorInfo = new e6.c_2(isLocalSource != 0 ? 10 : 11, 0);
							newState = 13;
						}
					} else {
						int cryptoSubCode = 24;
						// For renderer errors, format support 0 or 1 gives 35, 3 gives 15 and 2
						// gives 23. Any other support level, or a non-renderer error, uses the
						// decoder and codec checks below.
						if (isRendererError != 0 && (rendererFormatSupport == 0 || rendererFormatSupport == 1)) {
							errorInfo = new e6.c_2(35, 0);
							newState = 13;
						} else if (isRendererError != 0 && rendererFormatSupport == 3) {
							errorInfo = new e6.c_2(15, 0);
							newState = 13;
						} else if (isRendererError == 0 || rendererFormatSupport != 2) {
							if (cause instanceof a3.u) {
								int decoderCode = n2.t.q(((a3.u) cause).e);
								newState = 13;
								errorInfo = new e6.c_2(13, decoderCode);
							} else {
								newState = 13;
								if (cause instanceof a3.n_2) {
									int detailCode = ((a3.n_2) cause).b;
									errorInfo = new e6.c_2(14, detailCode);
								} else if (cause instanceof OutOfMemoryError) {
									errorInfo = new e6.c_2(14, 0);
								} else if (cause instanceof v2.o_2) {
									int detailCode = ((v2.o_2) cause).b;
									errorInfo = new e6.c_2(17, detailCode);
								} else if (cause instanceof v2.p_2) {
									int detailCode = ((v2.p_2) cause).b;
									errorInfo = new e6.c_2(18, detailCode);
								} else if (cause instanceof MediaCodec.CryptoException) {
									int cryptoErrorCode = ((MediaCodec.CryptoException) cause).getErrorCode();
									// Uses the same table as the DRM diagnostic switch.
									// cryptoSubCode starts at 24, so case 6002 only needs a break.
									switch (n2.t.p(cryptoErrorCode)) {
										case 6002:
											break;
										case 6003:
											cryptoSubCode = 28;
											break;
										case 6004:
											cryptoSubCode = 25;
											break;
										case 6005:
											cryptoSubCode = 26;
											break;
										default:
											cryptoSubCode = 27;
											break;
									}
									errorInfo = new e6.c_2(cryptoSubCode, cryptoErrorCode);
								} else {
									errorInfo = new e6.c_2(22, 0);
								}
							}
						} else {
							errorInfo = new e6.c_2(23, 0);
							newState = 13;
						}
					}
				} else {
					errorInfo = new e6.c_2(20, 0);
					newState = 13;
				}
				// Sends the error report with its time since d, code pair and exception. Clearing
				// n afterwards makes later batches skip this block until a new error is stored.
				metricsListener.c.reportPlaybackErrorEvent(u2.g_2.e().setTimeSinceCreatedMillis(elapsedRealtime - metricsListener.d)
						.setErrorCode(errorInfo.a).setSubErrorCode(errorInfo.b).setException(error).build());
				metricsListener.A = true;
				metricsListener.n = null;
			}
			// Only when event 2 is present and at least one of the three types is selected: a type
			// with no selected track resets its stored format (r, s or t_2) and reports it through
			// e, with type codes 1, 0 and 2.
			if (events.a.get(2)) {
				t2.b0_2 exoPlayer = (t2.b0_2) player;
				exoPlayer.L();
				k2.x0_2 tracks = exoPlayer.X.i.d;
				boolean hasVideo = tracks.a(2);
				boolean hasAudio = tracks.a(1);
				boolean hasText = tracks.a(3);
				if (hasVideo || hasAudio || hasText) {
					if (!hasVideo && !n2.t.a(metricsListener.r, null)) {
						int reason = metricsListener.r == null ? 1 : 0;
						metricsListener.r = null;
						metricsListener.e(1, elapsedRealtime, null, reason);
					}
					if (!hasAudio && !n2.t.a(metricsListener.s, null)) {
						int reason = metricsListener.s == null ? 1 : 0;
						metricsListener.s = null;
						metricsListener.e(0, elapsedRealtime, null, reason);
					}
					if (!hasText && !n2.t.a(metricsListener.t_2, null)) {
						int reason = metricsListener.t_2 == null ? 1 : 0;
						metricsListener.t_2 = null;
						metricsListener.e(2, elapsedRealtime, null, reason);
					}
				}
			}
			// Applies the pending selections stored by invoke under kind 15. A video entry is only
			// used, and only cleared, once its format height is known (not -1).
			if (metricsListener.a(metricsListener.o)) {
				af.v_2 pendingVideo = metricsListener.o;
				k2.o_2 format = (k2.o_2) pendingVideo.d;
				if (format.t_2 != -1) {
					int selectionReason = pendingVideo.c;
					if (!n2.t.a(metricsListener.r, format)) {
						// The reason is 1 when no format was stored before and the selection
						// reason is 0; otherwise it is the selection reason.
						int reason = metricsListener.r == null && selectionReason == 0 ? 1 : selectionReason;
						metricsListener.r = format;
						metricsListener.e(1, elapsedRealtime, format, reason);
					}
					metricsListener.o = null;
				}
			}
			if (metricsListener.a(metricsListener.p)) {
				af.v_2 pendingAudio = metricsListener.p;
				k2.o_2 format = (k2.o_2) pendingAudio.d;
				int selectionReason = pendingAudio.c;
				if (!n2.t.a(metricsListener.s, format)) {
					int reason = metricsListener.s == null && selectionReason == 0 ? 1 : selectionReason;
					metricsListener.s = format;
					metricsListener.e(0, elapsedRealtime, format, reason);
				}
				metricsListener.p = null;
			}
			if (metricsListener.a(metricsListener.q)) {
				af.v_2 pendingText = metricsListener.q;
				k2.o_2 format = (k2.o_2) pendingText.d;
				int selectionReason = pendingText.c;
				if (!n2.t.a(metricsListener.t_2, format)) {
					int reason = metricsListener.t_2 == null && selectionReason == 0 ? 1 : selectionReason;
					metricsListener.t_2 = format;
					metricsListener.e(2, elapsedRealtime, format, reason);
				}
				metricsListener.q = null;
			}
			int networkType;
			// Maps the helper's f() value to the network type that is reported. For example, 1
			// becomes 9, 7 becomes 3, and unlisted values become 1. A report is sent only when the
			// value differs from the last one stored in m.
			switch (n2.m_2.e(metricsListener.a).f()) {
				case 0:
					networkType = 0;
					break;
				case 1:
					networkType = 9;
					break;
				case 2:
					networkType = 2;
					break;
				case 3:
					networkType = 4;
					break;
				case 4:
					networkType = 5;
					break;
				case 5:
					networkType = 6;
					break;
				case 7:
					networkType = 3;
					break;
				case 9:
					networkType = 8;
					break;
				case 10:
					networkType = 7;
					break;
				default:
					networkType = 1;
					break;
			}
			if (networkType != metricsListener.m) {
				metricsListener.m = networkType;
				metricsListener.c.reportNetworkEvent(u2.g_2.a().setNetworkType(networkType)
						.setTimeSinceCreatedMillis(elapsedRealtime - metricsListener.d).build());
			}
			// Each read of exoPlayer.X comes right after an L() call; keep that pairing when
			// moving reads.
			t2.b0_2 exoPlayer = (t2.b0_2) player;
			exoPlayer.L();
			if (exoPlayer.X.e != 2) {
				metricsListener.u = false;
			}
			exoPlayer.L();
			// w is cleared when X.f is null and set when event 10 is in the batch. Otherwise it
			// keeps its value from earlier batches.
			if (exoPlayer.X.f == null) {
				metricsListener.w = false;
			} else if (events.a.get(10)) {
				metricsListener.w = true;
			}
			exoPlayer.L();
			int playbackState = exoPlayer.X.e;
			// Derives the state in priority order: u gives 5, then w keeps 13, then the player's
			// state. Player state 4 gives 11. State 3 gives 4 when w() is false, 9 when X.n is
			// non-zero, and 3 otherwise.
			if (metricsListener.u) {
				newState = 5;
			} else if (!metricsListener.w) {
				if (playbackState == 4) {
					newState = 11;
				} else {
					newState = 12;
					if (playbackState == 2) {
						int previousState = metricsListener.l;
						// In player state 2, a previous state of 0, 2 or 12 gives 2. Any other
						// previous state gives 7, 10 or 6, by w() and X.n.
						if (previousState != 0 && previousState != 2 && previousState != 12) {
							if (!exoPlayer.w()) {
								newState = 7;
							} else {
								exoPlayer.L();
								if (exoPlayer.X.n != 0) {
									newState = 10;
								} else {
									newState = 6;
								}
							}
						} else {
							newState = 2;
						}
					} else if (playbackState == 3) {
						if (!exoPlayer.w()) {
							newState = 4;
						} else {
							exoPlayer.L();
							if (exoPlayer.X.n != 0) {
								newState = 9;
							} else {
								newState = 3;
							}
						}
					} else if (playbackState != 1 || metricsListener.l == 0) {
						// State 1 with a non-zero previous state keeps the 12 assigned above.
						// Other player states keep the previous state l.
						newState = metricsListener.l;
					}
				}
			}
			// The state is reported only on change, and the report also sets A.
			if (metricsListener.l != newState) {
				metricsListener.l = newState;
				metricsListener.A = true;
				metricsListener.c.reportPlaybackStateEvent(u2.g_2.l().setState(metricsListener.l)
						.setTimeSinceCreatedMillis(elapsedRealtime - metricsListener.d).build());
			}
			// Event 1028 first passes the current session (id f) to a, then removes every session
			// and passes the ones with flag e to d if d is set. A current id missing from the map
			// throws at getClass().
			if (events.a.get(1028)) {
				u2.f_2 sessionManager = metricsListener.b;
				u2.a_2 eventTime = (u2.a_2) eventTimes.get(1028);
				eventTime.getClass();
				synchronized (sessionManager) {
					String currentSessionId = sessionManager.f;
					if (currentSessionId != null) {
						u2.e_2 session = (u2.e_2) sessionManager.c.get(currentSessionId);
						session.getClass();
						sessionManager.a(session);
					}
					Iterator iterator = sessionManager.c.values().iterator();
					while (iterator.hasNext()) {
						u2.e_2 session = (u2.e_2) iterator.next();
						iterator.remove();
						if (session.e) {
							u2.i_2 sessionListener = sessionManager.d;
							if (sessionListener != null) {
								sessionListener.d(eventTime, session.a);
							}
						}
					}
				}
				return;
			}
			return;
		}
	}

	@Override
	public Object execute() {
		ha.e_2 outer;
		switch(kind) {
			// Each entry's String key and Integer value are handed to outer.i's t together with
			// the INVALID_PAYLOD constant. The map must hold exactly those types.
			default: {
				outer = (ha.e_2) first;
				Iterator iterator = ((HashMap) second).entrySet().iterator();

				while (iterator.hasNext()) {
					Map.Entry entry = (Map.Entry) iterator.next();
					((q6.k_2) outer.i).t(
							((Integer) entry.getValue()).intValue(),
							m6.c_2.INVALID_PAYLOD,
							(String) entry.getKey());
				}

				return null;
			}
			case 9: {
				outer = (ha.e_2) first;
				ArrayList eventIds = (ArrayList) second;
				q6.k_2 database = (q6.k_2) outer.c;
				// An empty id list skips the statement, so an IN clause is never built from an
				// empty list. The id text comes from q6.k_2.E.
				if (eventIds.iterator().hasNext()) {
					String query = "DELETE FROM events WHERE _id in " + q6.k_2.E(eventIds);
					database.a().compileStatement(query).execute();
				}

				return null;
			}
		}
	}

	/**
	 * Forwards the drawable to g51.a along with both captured objects.
	 */
	@Override
	public void a(Drawable drawable) {
		g51.a((g51) first, (y41) second, drawable);

	}

	/**
	 * Forwards to the lb0 in first with the arguments reordered: second first, then obj, then p1.
	 */
	@Override
	public  void  a(Object obj, fw0 p1) {
		((lb0) first).a((qf2) second, (af_2) obj, p1);
	}

	/**
	 * Forwards to fk0.a with first, the String in second and the argument.
	 */
	@Override
	public void a(pn3 pn) {

		fk0.a((fk0) first, (String) second, pn);
	}

	@Override
	public void invoke(Object obj) {
		switch(kind) {
			// Stores a pending selection for the next event batch. If the event time has no media
			// period id, nothing is stored. Track types 0 and 2 go to o, 1 to p, and 3 to q; other
			// types are dropped. For example, type 2 skips both inner checks and lands in o.
			case 15: {
				u2.a_2 eventTime = (u2.a_2) first;
				d3.y_2 mediaLoadData = (d3.y_2) second;
				u2.i_2 metricsCollector = (u2.i_2) obj;
				metricsCollector.getClass();
				d3.c0_2 mediaPeriodId = eventTime.d;
				if (mediaPeriodId != null) {
					k2.o_2 trackFormat = mediaLoadData.c;
					trackFormat.getClass();
					int selectionReason = mediaLoadData.d;
					u2.f_2 sessionManager = metricsCollector.b;
					k2.r0_2 timeline = eventTime.b;
					mediaPeriodId.getClass();
					String sessionId = sessionManager.c(timeline, mediaPeriodId);
					af.v_2 sessionInfo = new af.v_2(trackFormat, selectionReason, sessionId, 10);
					int trackType = mediaLoadData.b;
					if (trackType != 0) {
						if (trackType == 1) {
							metricsCollector.p = sessionInfo;
							return;
						}
						if (trackType != 2) {
							if (trackType != 3) {
								return;
							}
							metricsCollector.q = sessionInfo;
							return;
						}
					}
					metricsCollector.o = sessionInfo;
				}
				break;
			}
			// Kinds 20 to 28 and the default each cast second to a different type. That cast
			// selects the lb0.a overload at compile time, so each kind needs a matching second.
			case 20: {
				lb0.a((ye_2) first, (nf2) second, (af_2) obj);
				break;
			}
			case 22: {
				lb0.a((ye_2) first, (ln1) second, (af_2) obj);
				break;
			}
			case 23: {
				lb0.a((ye_2) first, (gf2) second, (af_2) obj);
				break;
			}
			case 24: {
				lb0.a((ye_2) first, (t93) second, (af_2) obj);
				break;
			}
			case 25: {
				lb0.a((ye_2) first, (List) second, (af_2) obj);
				break;
			}
			case 26: {
				lb0.a((ye_2) first, (r20) second, (af_2) obj);
				break;
			}
			case 27: {
				lb0.a((ye_2) first, (vk3) second, (af_2) obj);
				break;
			}
			case 28: {
				lb0.a((ye_2) first, (vt1) second, (af_2) obj);
				break;
			}
			default: {
				lb0.a((ye_2) first, (ig0) second, (af_2) obj);
				break;
			}
		}
	}

	@Override
	public Object h(b2_2 container) {
		switch(kind) {
			// Kind 2 pairs the String in first with a label chosen by drawHierarchy.b. When the
			// source value is missing, the label is an empty string.
			case 2: {
				String sessionId = (String) this.first;
				jc.b_2 drawHierarchy = (jc.b_2) this.second;
				Context context = (Context) container.a(Context.class);
				String label;
				switch(drawHierarchy.b) {
					case 24: {
						ApplicationInfo applicationInfo = context.getApplicationInfo();
						if (applicationInfo != null) {
							label = String.valueOf(applicationInfo.targetSdkVersion);
						} else {
							label = "";
						}

						return new bb.a_2(sessionId, label);

					}
					case 25: {
						ApplicationInfo applicationInfo = context.getApplicationInfo();
						if (applicationInfo != null) {
							label = String.valueOf(applicationInfo.minSdkVersion);
						} else {
							label = "";
						}

						return new bb.a_2(sessionId, label);
					}
					// The first matching feature wins, so a device that reports both television
					// and automotive gets "tv". Because the SDK check comes first, the embedded
					// feature is never queried below SDK 26.
					case 26: {
						int sdkInt = Build.VERSION.SDK_INT;
						if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
							label = "tv";
						} else if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
							label = "watch";
						} else if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
							label = "auto";
						} else if (sdkInt >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
							label = "embedded";
						} else {
							label = "";
						}

						return new bb.a_2(sessionId, label);
					}
					// The installer package name is passed through FirebaseCommonRegistrar.a. A
					// null installer gives an empty label.
					default: {
						String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
						if (installerPackageName != null) {
							label = FirebaseCommonRegistrar.a(installerPackageName);
						} else {
							label = "";
						}

						return new bb.a_2(sessionId, label);
					}
				}

			}
			// Wraps the delegated h call in a Trace section named by first. The finally block ends
			// the section even when h throws, keeping begin and end paired on the thread.
			default: {
				String tag =  (String) first;
				t9.c_2 compositeMediaSource = (t9.c_2) second;
				try {
					Trace.beginSection(tag);
					return compositeMediaSource.f.h(container);
				} finally {
					Trace.endSection();
				}
			}
		}
	}

}

/*
 * Background worker for pathfinding, with its state shared through MoveSmart. Each round it sets
 * state 1 and waits on the MoveSmart lock until notified. If movement is requested, it sets state
 * 0, moves the start and the target onto standable points, and asks findPath for a route. When
 * findPath returns no route, the task builds one along a block map polyline instead. The resulting
 * points are appended to the path queue, and state 2 from elsewhere aborts the scans between
 * steps.
 */
package valvonix;

import norvirix.GameSrc;
import norvirix.Utlis;

import java.util.Vector;

class PriviRio_PathFinderTask implements Runnable {
    PriviRio_PathFinderTask() {
    }

    @Override
    public void run() {
        // set when a search was interrupted (state 2), so the next round starts without waiting
        boolean skipWait = false;
        while (true) {
            if (skipWait) {
                skipWait = false;
            } else {
                try {
                    synchronized (MoveSmart.getLock()) {
                        try {
                            MoveSmart.setState(1);
                            // A very long timeout, so each round effectively waits for a notify on
                            // the same lock; an exception here is printed, and the search still
                            // proceeds.
                            MoveSmart.getLock().wait(1000000000);
                        } catch (Exception ie) {
                            Utlis.println(ie);
                        }
                    }
                } catch (Exception ie2) {
                    // A failure outside the inner try skips this search, and the loop returns to
                    // waiting.
                    continue;
                }
            }
            try {
                if (!MoveSmart.isMoving()) {
                    // Woken without a move request, the task goes straight back to waiting.
                    continue;
                }
                // State 0 marks a search in progress; the scans below poll for 2 after each step.
                MoveSmart.setState(0);
                XYEntity start = XYEntity.create(MoveSmart.getCharX(), MoveSmart.getCharY());
                // The destination is built from the target Y and Z getters, in that order, as its
                // x and y.
                XYEntity destination = XYEntity.create(MoveSmart.getTargetY(), MoveSmart.getTargetZ());
                if (!Char.gI().canStandAt(MoveSmart.getCharX(), MoveSmart.getCharY())) {
                    // The nearest walkable point within range 10 replaces the start and is written
                    // back to MoveSmart; if none is found, the original start is kept.
                    XYEntity closest = Char.gI().findNearestWalkable(start, 10, true);
                    if (closest != null) {
                        MoveSmart.setCharX(closest.cx);
                        MoveSmart.setCharY(closest.cy);
                        start = closest;
                    }
                }
                if (!Char.gI().canStandAt(MoveSmart.getTargetY(), MoveSmart.getTargetZ())) {
                    XYEntity otherClosest = Char.gI().findNearestWalkable(destination, 10, true);
                    if (otherClosest != null) {
                        MoveSmart.setTargetY(otherClosest.cx);
                        MoveSmart.setTargetZ(otherClosest.cy);
                        destination = otherClosest;
                    }
                }
                // A null result means findPath found no route, and the fallback below then runs.
                Vector path = MoveSmart.findPath(start, destination, false);
                if (path == null) {
                    // no direct path: go along one block map line, entering and leaving it at the
                    // reachable points closest to the start and to the destination
                    for (int mapIndex = 0; mapIndex < GameSrc.gI().blockMaps.size() && MoveSmart.getState() != 2; mapIndex++) {
                        XYEntity nearStart = null;
                        int startSegment = 0;
                        XYEntity nearEnd = null;
                        int endSegment = 0;
                        // Segment s joins points s and s+1, so a map with fewer than two points
                        // contributes nothing.
                        for (int segment = 0; segment < ((BlockMap) GameSrc.gI().blockMaps.get(mapIndex)).arrayXY.length - 1
                                && MoveSmart.getState() != 2; segment++) {
                            XYEntity p = ((BlockMap) GameSrc.gI().blockMaps.get(mapIndex)).arrayXY[segment];
                            XYEntity v = ((BlockMap) GameSrc.gI().blockMaps.get(mapIndex)).arrayXY[segment + 1];
                            // Each segment offers three entry candidates: the nearest point on it,
                            // p, and v. A candidate counts only if the way from start is not
                            // blocked.
                            XYEntity best = Utlis.nearestPointOnSegment(start, p, v);
                            if (MoveSmart.getState() == 2) {
                                break;
                            }
                            if (best != null && !GameSrc.gI().isBlocked(start, best)) {
                                // The comparison is strictly less than, so on equal range the
                                // candidate found first is kept.
                                if (nearStart == null || Utlis.getRange2(start.cx, start.cy, best.cx, best.cy)
                                        < Utlis.getRange2(start.cx, start.cy, nearStart.cx, nearStart.cy)) {
                                    nearStart = best;
                                    startSegment = segment;
                                }
                            }
                            if (MoveSmart.getState() == 2) {
                                break;
                            }
                            if (p != null && !GameSrc.gI().isBlocked(start, p)) {
                                if (nearStart == null || Utlis.getRange2(start.cx, start.cy, p.cx, p.cy)
                                        < Utlis.getRange2(start.cx, start.cy, nearStart.cx, nearStart.cy)) {
                                    startSegment = segment;
                                    nearStart = p;
                                }
                            }
                            if (MoveSmart.getState() == 2) {
                                break;
                            }
                            if (v != null && !GameSrc.gI().isBlocked(start, v)) {
                                if (nearStart == null || Utlis.getRange2(start.cx, start.cy, v.cx, v.cy)
                                        < Utlis.getRange2(start.cx, start.cy, nearStart.cx, nearStart.cy)) {
                                    startSegment = segment;
                                    nearStart = v;
                                }
                            }
                            if (MoveSmart.getState() == 2) {
                                break;
                            }
                            // The same three candidates are tested against the destination to
                            // choose the exit point and its segment.
                            XYEntity best2 = Utlis.nearestPointOnSegment(destination, p, v);
                            if (best2 != null && !GameSrc.gI().isBlocked(destination, best2)) {
                                if (nearEnd == null || Utlis.getRange2(destination.cx, destination.cy, best2.cx, best2.cy)
                                        < Utlis.getRange2(destination.cx, destination.cy, nearEnd.cx, nearEnd.cy)) {
                                    nearEnd = best2;
                                    endSegment = segment;
                                }
                            }
                            if (MoveSmart.getState() == 2) {
                                break;
                            }
                            if (p != null && !GameSrc.gI().isBlocked(destination, p)) {
                                if (nearEnd == null || Utlis.getRange2(destination.cx, destination.cy, p.cx, p.cy)
                                        < Utlis.getRange2(destination.cx, destination.cy, nearEnd.cx, nearEnd.cy)) {
                                    endSegment = segment;
                                    nearEnd = p;
                                }
                            }
                            if (MoveSmart.getState() == 2) {
                                break;
                            }
                            if (v != null && !GameSrc.gI().isBlocked(destination, v)) {
                                if (nearEnd == null || Utlis.getRange2(destination.cx, destination.cy, v.cx, v.cy)
                                        < Utlis.getRange2(destination.cx, destination.cy, nearEnd.cx, nearEnd.cy)) {
                                    endSegment = segment;
                                    nearEnd = v;
                                }
                            }
                        }
                        if (MoveSmart.getState() == 2) {
                            // An interrupt makes the next round skip the wait; the map loop's
                            // condition also stops here, so path stays null.
                            skipWait = true;
                        } else if (nearStart != null && nearEnd != null) {
                            path = new Vector();
                            path.addElement(start);
                            path.addElement(nearStart);
                            // Example: entry segment 1 and exit segment 3 add points 2 and 3.
                            // Entry 4 and exit 1 add points 4, 3 and 2. Equal segments add no line
                            // points.
                            if (startSegment < endSegment) {
                                while (++startSegment <= endSegment) {
                                    if (MoveSmart.getState() == 2) {
                                        // Breaking here still appends nearEnd and destination, so
                                        // a partial route is queued.
                                        break;
                                    }
                                    path.addElement(((BlockMap) GameSrc.gI().blockMaps.get(mapIndex)).arrayXY[startSegment]);
                                }
                            } else {
                                for (; startSegment > endSegment; startSegment--) {
                                    if (MoveSmart.getState() == 2) {
                                        break;
                                    }
                                    path.addElement(((BlockMap) GameSrc.gI().blockMaps.get(mapIndex)).arrayXY[startSegment]);
                                }
                            }
                            path.addElement(nearEnd);
                            path.addElement(destination);
                            break;
                        }
                    }
                }
                if (path != null) {
                    // New points are appended after anything already in the queue.
                    MoveSmart.getPathQueue().addAll(path);
                }
                if (!MoveSmart.isMoving()) {
                    // If movement was cancelled during the search, the queued points are
                    // discarded.
                    MoveSmart.getPathQueue().clear();
                }
            } catch (Exception e) {
                // a failed search is dropped
            }
        }
    }
}

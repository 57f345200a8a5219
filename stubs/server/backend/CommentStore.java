// Backend replacement (test/start-command server standing in for the product's REST server): the
// comments, voice comments and reviews, kept in <dataDir>/comments.json (voice files under
// <dataDir>/voices/). A new data folder is seeded with a comment on plan.txt and a review of
// plan.txt by alice with bob as reviewer.
package backend;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentStore {

    /** A comment on a file (review_id 0) or on a review. */
    public static class Comment {
        public long id;
        public long item_id;
        public long review_id;
        public long user_id;
        public String content;
        public long created_at;
        public boolean is_voice;
        public int voice_length;
    }

    public static class Review {
        public long id;
        public String name;
        public long inviter_id;
        public List<Long> reviewer_ids = new ArrayList<>();
        public List<Long> file_ids = new ArrayList<>();
        /** Epoch seconds; 0 = never expires. */
        public long due_time;
        public boolean is_complete;
        public long created_at;
    }

    public static class State {
        public List<Comment> comments = new ArrayList<>();
        public List<Review> reviews = new ArrayList<>();
        public long next_id = 5000;
    }

    /** A mention in comment text: "@[user12:Ann]". */
    private static final Pattern MENTION = Pattern.compile("@\\[user(\\d+):[^\\]]*\\]");


    final Store store;
    private final File file;
    private final File voiceDir;
    private State state;

    /** One comment store per data store, shared by the handlers of both path families. */
    public static CommentStore of(Store store) {
        return store.part(CommentStore.class, CommentStore::new);
    }

    private CommentStore(Store store) {
        this.store = store;
        this.file = new File(store.getDataDir(), "comments.json");
        this.voiceDir = new File(store.getDataDir(), "voices");
        voiceDir.mkdirs();
        state = Store.readJson(file, State.class);
        if (state == null) {
            seed();
        }
    }

    private void seed() {
        state = new State();
        long now = Store.nowSeconds();
        Comment c = new Comment();
        c.id = state.next_id++;
        c.item_id = 111;
        c.user_id = 2;
        c.content = "Looks good to me.";
        c.created_at = now - 3600;
        state.comments.add(c);
        Review r = new Review();
        r.id = state.next_id++;
        r.name = "plan.txt";
        r.inviter_id = 1;
        r.reviewer_ids.add(2L);
        r.file_ids.add(111L);
        r.created_at = now - 7200;
        state.reviews.add(r);
        Comment rc = new Comment();
        rc.id = state.next_id++;
        rc.review_id = r.id;
        rc.user_id = 2;
        rc.content = "Please check the dates.";
        rc.created_at = now - 1800;
        state.comments.add(rc);
        save();
    }

    public synchronized void save() {
        Store.writeJson(file, state);
    }

    public synchronized long nextId() {
        return state.next_id++;
    }

    // ------------------------------------------------------------------ comments

    public synchronized List<Comment> fileComments(long fileId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : state.comments) if (c.review_id == 0 && c.item_id == fileId) list.add(c);
        return list;
    }

    public synchronized List<Comment> reviewComments(long reviewId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : state.comments) if (c.review_id == reviewId) list.add(c);
        return list;
    }

    public synchronized Comment comment(long id) {
        for (Comment c : state.comments) if (c.id == id) return c;
        return null;
    }

    public synchronized void add(Comment c) {
        state.comments.add(c);
        save();
    }

    public synchronized void remove(Comment c) {
        state.comments.remove(c);
        voiceFile(c).delete();
        save();
    }

    /** Where a voice comment's recording is kept. */
    public File voiceFile(Comment c) {
        return new File(voiceDir, voiceName(c));
    }

    /** The name the recording is known by (voice_storage_path_ogg ends with it). */
    public static String voiceName(Comment c) {
        return (c.review_id == 0 ? "comment_" : "review_comment_") + c.id + ".ogg";
    }

    /** The ids of the users a text mentions, in order, without repeats. */
    public static List<Long> mentionedUserIds(String content) {
        List<Long> ids = new ArrayList<>();
        if (content == null) return ids;
        Matcher m = MENTION.matcher(content);
        while (m.find()) {
            long id = Long.parseLong(m.group(1));
            if (!ids.contains(id)) ids.add(id);
        }
        return ids;
    }

    // ------------------------------------------------------------------ reviews

    public synchronized Review review(long id) {
        for (Review r : state.reviews) if (r.id == id) return r;
        return null;
    }

    public synchronized List<Review> reviews() {
        return new ArrayList<>(state.reviews);
    }

    public synchronized void add(Review r) {
        state.reviews.add(r);
        save();
    }

    public static boolean isExpired(Review r) {
        return r.due_time > 0 && r.due_time < Store.nowSeconds();
    }

    public static boolean isMember(Review r, Store.User user) {
        return r.inviter_id == user.id || r.reviewer_ids.contains(user.id);
    }
}

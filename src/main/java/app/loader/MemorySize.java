package app.loader;

public class MemorySize extends Descriptor
{
    public final long kilobytes;
    public final long megabytes;
    public final long gigabytes;
    public final long terabytes;
    public final long petabytes;
    
    public MemorySize(final String s) {
        super(s.split(ArchiveScanner.decodeXor("", (short)(EntropyGenerator.nextInt() ^ 0x68cc)))[0]);
        long kilobytes = 0L;
        long megabytes = 0L;
        long gigabytes = 0L;
        long terabytes = 0L;
        long petabytes = 0L;
        for (final String line : s.split(ArchiveScanner.decodeXor("", (short)(EntropyGenerator.nextInt() ^ 0x68cc)))) {
            final short firstKey = (short)(SecureSeed.nextInt() ^ 0xffffc047);
            final int[] firstPrefix = new int[5];
            final CharCursor firstCursor = new CharCursor("");
            int firstCount = 0;
            while (firstCursor.hasNext()) {
                final int codePoint = firstCursor.next();
                final CharMapper mapper = CharMapper.forChar(codePoint);
                firstPrefix[firstCount] = mapper.fromIndex(mapper.toIndex(codePoint) - (firstKey ^ firstCount));
                firstCount++;
            }
            if (line.startsWith(new String(firstPrefix, 0, firstCount))) {
                kilobytes = this.parseSize(line);
            }
            else if (line.startsWith(NameDecoder.decodeString("", (short)(EntropyGenerator.nextInt() ^ 0x550f), (short)(EntropyGenerator.nextInt() ^ 0x4248)))) {
                megabytes = this.parseSize(line);
            }
            else {
                final short thirdKey = (short)~(KeyState.nextInt() ^ 0x42d);
                final int[] thirdPrefix = new int[13];
                final CharCursor thirdCursor = new CharCursor("");
                int thirdCount = 0;
                while (thirdCursor.hasNext()) {
                    final int codePoint = thirdCursor.next();
                    final CharMapper mapper = CharMapper.forChar(codePoint);
                    thirdPrefix[thirdCount] = mapper.fromIndex(mapper.toIndex(codePoint) - (thirdKey + thirdCount));
                    thirdCount++;
                }
                if (line.startsWith(new String(thirdPrefix, 0, thirdCount))) {
                    gigabytes = this.parseSize(line);
                }
                else if (line.startsWith(FileIndex.decodeText("", (short)(LazySequence.nextInt() ^ 0xffffbfb0), (short)(LazySequence.nextInt() ^ 0xffffd599)))) {
                    terabytes = this.parseSize(line);
                }
                else {
                    final int first = SecureEntropy.nextInt() ^ 0xc23c33ba;
                    final int second = EntropyGenerator.nextInt() ^ 0x47a6c97c;
                    final short fifthKey = (short)(first ^ LazySequence.nextInt());
                    final short fifthStep = (short)(second ^ LazySequence.nextInt());
                    final int[] fifthPrefix = new int[11];
                    final CharCursor fifthCursor = new CharCursor("");
                    int fifthCount = 0;
                    while (fifthCursor.hasNext()) {
                        final int codePoint = fifthCursor.next();
                        final CharMapper mapper = CharMapper.forChar(codePoint);
                        final int value = mapper.toIndex(codePoint);
                        final short[] keys = StringTables.keys;
                        final short mask = keys[fifthCount % keys.length];
                        fifthPrefix[fifthCount] = mapper.fromIndex((mask ^ (fifthKey + fifthKey + fifthCount * fifthStep)) + value);
                        fifthCount++;
                    }
                    if (!line.startsWith(new String(fifthPrefix, 0, fifthCount))) {
                        continue;
                    }
                    petabytes = this.parseSize(line);
                }
            }
        }
        this.kilobytes = kilobytes;
        this.megabytes = megabytes;
        this.gigabytes = gigabytes;
        this.terabytes = terabytes;
        this.petabytes = petabytes;
    }
    
    // Multiplies the number in the second field by the factor named in the third.
    private long parseSize(final String s) {
        final String[] parts = s.split(ReflectionUtil.decodeAddTwice("", (short)(SecureEntropy.nextInt() ^ 0xffff92f1)));
        final String unit = parts[2];
        final short base = (short)(SecureSeed.nextInt() ^ 0x25db550c ^ KeyState.nextInt());
        final short offset = (short)~(KeyState.nextInt() ^ 0x6b3f);
        final int[] codePoints = new int[2];
        final CharCursor cursor = new CharCursor("");
        int count = 0;
        while (cursor.hasNext()) {
            final int codePoint = cursor.next();
            final CharMapper mapper = CharMapper.forChar(codePoint);
            final int value = mapper.toIndex(codePoint);
            codePoints[count] = mapper.fromIndex(value - (base + count) + offset);
            count++;
        }
        long multiplier;
        if (unit.equals(new String(codePoints, 0, count))) {
            multiplier = 1024L;
        }
        else if (unit.equals(ReflectionUtil.decodeShifted("", (short)(EntropyGenerator.nextInt() ^ 0x3afe)))) {
            multiplier = KeyState.nextLong() ^ 0x2e58e8b78bb7cbe5L;
        }
        else if (unit.equals(ReflectHelper.decodeName("", (short)(LazySequence.nextInt() ^ 0xffff8f77)))) {
            multiplier = 1073741824L;
        }
        else {
            multiplier = 1L;
        }
        return Long.parseLong(parts[1]) * multiplier;
    }
}

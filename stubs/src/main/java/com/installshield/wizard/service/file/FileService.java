// Stand-in for the installer host: the file service, working on this machine's file system.
package com.installshield.wizard.service.file;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;
import java.util.regex.Matcher;

public class FileService {
    public static final String NAME = "fileService";

    /** '/' and '\\' become the platform's separator, and a run of them one. */
    public String normalizeFileName(String name) throws ServiceException {
        return name == null ? null : name.replaceAll("[/\\\\]+", Matcher.quoteReplacement(File.separator));
    }

    public boolean fileExists(String name) throws ServiceException {
        return new File(name).exists();
    }

    public boolean isDirectory(String name) throws ServiceException {
        return new File(name).isDirectory();
    }

    public boolean isDirectoryWritable(String name) throws ServiceException {
        return new File(name).isDirectory() && Files.isWritable(Paths.get(name));
    }

    /** Refuses a name the file system can't take. */
    public void validateFileName(String name) throws ServiceException {
        try {
            Paths.get(name);
        } catch (InvalidPathException e) {
            throw new ServiceException("invalid file name: " + e.getMessage());
        }
    }

    public String getParent(String name) throws ServiceException {
        return new File(name).getParent();
    }

    public void createDirectory(String name) throws ServiceException {
        File dir = new File(name);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new ServiceException("cannot create directory " + name);
        }
    }

    public void deleteDirectory(String name) throws ServiceException {
        deleteFile(name);
    }

    public void deleteFile(String name) throws ServiceException {
        File f = new File(name);
        if (f.exists() && !f.delete()) {
            throw new ServiceException("cannot delete " + name);
        }
    }

    public void moveFile(String source, String destination, boolean overwrite) throws ServiceException {
        transfer(source, destination, overwrite, true);
    }

    public void copyFile(String source, String destination, boolean overwrite) throws ServiceException {
        transfer(source, destination, overwrite, false);
    }

    private void transfer(String source, String destination, boolean overwrite, boolean move) throws ServiceException {
        try {
            Path dst = Paths.get(destination).toAbsolutePath();
            Files.createDirectories(dst.getParent());
            StandardCopyOption[] options = overwrite ? new StandardCopyOption[] {StandardCopyOption.REPLACE_EXISTING}
                    : new StandardCopyOption[0];
            if (move) {
                Files.move(Paths.get(source), dst, options);
            } else {
                Files.copy(Paths.get(source), dst, options);
            }
        } catch (IOException | InvalidPathException e) {
            throw new ServiceException("cannot " + (move ? "move " : "copy ") + source + " to " + destination + ": " + e);
        }
    }

    public String[] readAsciiFile(String name) throws ServiceException {
        try {
            return Files.readAllLines(Paths.get(name), StandardCharsets.ISO_8859_1).toArray(new String[0]);
        } catch (IOException | InvalidPathException e) {
            throw new ServiceException("cannot read " + name + ": " + e);
        }
    }

    public void createAsciiFile(String name, String[] lines) throws ServiceException {
        try {
            Path file = Paths.get(name).toAbsolutePath();
            Files.createDirectories(file.getParent());
            Files.write(file, Arrays.asList(lines), StandardCharsets.ISO_8859_1);
        } catch (IOException | InvalidPathException e) {
            throw new ServiceException("cannot write " + name + ": " + e);
        }
    }

    /** The names of the entries, files and directories, sorted. */
    public String[] getDirectoryList(String directory, int mode) throws ServiceException {
        String[] names = new File(directory).list();
        if (names == null) {
            throw new ServiceException("not a directory: " + directory);
        }
        Arrays.sort(names);
        return names;
    }

    /** The file-system roots. */
    public String[] getPartitionNames() throws ServiceException {
        File[] roots = File.listRoots();
        String[] names = new String[roots.length];
        for (int i = 0; i < roots.length; i++) {
            names[i] = roots[i].getPath();
        }
        return names;
    }

    /** The partition of those names that holds the path. */
    public String getPartitionName(String path, String[] names) throws ServiceException {
        String found = null;
        for (String name : names) {
            if (path.startsWith(name) && (found == null || name.length() > found.length())) {
                found = name;
            }
        }
        if (found == null) {
            throw new ServiceException("no partition holds " + path);
        }
        return found;
    }

    /** The usable bytes on the partition. */
    public long getPartitionFreeSpace(String partition, long requiredBytes) throws ServiceException {
        return new File(partition).getUsableSpace();
    }

    /** The attributes are a POSIX mode, e.g. 0555. */
    public void setFileAttributes(String name, FileAttributes attributes) throws ServiceException {
        Set<PosixFilePermission> permissions = EnumSet.noneOf(PosixFilePermission.class);
        PosixFilePermission[] all = PosixFilePermission.values(); // OWNER_READ (0400) ... OTHERS_EXECUTE (01)
        for (int i = 0; i < all.length; i++) {
            if ((attributes.getAttributes() & (0400 >> i)) != 0) {
                permissions.add(all[i]);
            }
        }
        try {
            Files.setPosixFilePermissions(Paths.get(name), permissions);
        } catch (IOException | UnsupportedOperationException e) {
            throw new ServiceException("cannot set the attributes of " + name + ": " + e);
        }
    }
}
